/*
 * Unit tests that pin exact outputs of the prefix-code writer and its lookup table, both chroma
 * downsamplers, the YUV to RGB converter and model equality, using tiny hand-built inputs whose
 * every expected value can be traced by arithmetic.
 */
package app.slideshow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.ByteBuffer;

import app.model.ItemKey;
import app.model.Slide;
import app.model.Track;
import app.slideshow.common.CodeSlots;
import app.slideshow.util.BitWriter;
import app.slideshow.util.CodeTable;
import app.slideshow.util.CodeTableBuilder;
import image.convert.ChromaBoxDownsampler;
import image.convert.ChromaDownsampler;
import image.convert.YuvToRgbConverter;
import image.core.common.frame.ImageFrame;

public class LibraryTest {

    @Test
    public void codesAreWrittenMostSignificantBitFirstAndUnknownTokensThrow() {
        CodeTable table = new CodeTableBuilder().addCode(0, "0").addCode(1, "10").addCode(2, "110").addCode(5, "111").build();
        ByteBuffer buffer = ByteBuffer.allocate(4);
        BitWriter out = new BitWriter(buffer);
        table.writeSymbol(out, 2);
        table.writeSymbol(out, 0);
        table.writeSymbol(out, 5);
        table.writeSymbol(out, 1);
        // Nine bits were written, so flush puts the one leftover bit as a whole byte.
        out.flush();
        // 110 0 111 10, then zeros to the byte's end.
        assertEquals(2, buffer.position());
        assertEquals((byte) 0b11001111, buffer.get(0));
        assertEquals((byte) 0b00000000, buffer.get(1));

        // Symbol 3 falls between assigned symbols and 9 lies past the highest; both must fail with
        // an index error instead of writing bits.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> table.writeSymbol(out, 3));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> table.writeSymbol(out, 9));
    }

    @Test
    public void theLookupTableChainsASubTableForCodesLongerThanEightBits() {
        // Two codes are ten bits long and share the prefix 11111111, so they cannot fit a table
        // indexed by eight bits.
        CodeTable table = new CodeTableBuilder().addCode(7, "0").addCode(8, "10").addCode(9, "1111111110").addCode(4, "1111111111").build();
        CodeSlots prefixes = CodeSlots.create();
        CodeSlots lengths = CodeSlots.create();
        // The result is the slot count: 256 top slots plus one 256-slot sub-table.
        assertEquals(512, table.buildTable(0, 0, 0, prefixes, lengths));

        // "0" fills the first half of the top table and "10" the next quarter.
        assertEquals(0, prefixes.values[127]);
        assertEquals(1, lengths.values[127]);
        // The slots hold 0, 1, 2 and 3 for the codes in the order they were added, not the symbols
        // 7, 8, 9 and 4.
        assertEquals(1, prefixes.values[128]);
        assertEquals(2, lengths.values[191]);
        // Slots 11000000 to 11111110 match no code and read -1.
        assertEquals(-1, prefixes.values[192]);
        // Slot 11111111 points at the sub-table, where the last two bits of each long code lie.
        assertEquals(256, prefixes.values[255]);
        assertEquals(2, prefixes.values[256 + 0b10000000]);
        assertEquals(2, lengths.values[256 + 0b10111111]);
        assertEquals(3, prefixes.values[256 + 0b11000000]);
        assertEquals(-1, prefixes.values[256]);
        assertEquals(512, prefixes.toArray().length);
    }

    @Test
    public void chromaIsAveragedWithRounding() {
        // 4:4:4 to 4:2:0: each 2x2 box becomes its rounded mean, and luma is copied.
        byte[] y = {10, 11, 12, 13, 14, 15, 16, 17};
        ImageFrame full = new ImageFrame(4, 2, ImageFrame.SAMPLING_444, new byte[][]{y, {1, 2, 5, 6, 3, 4, 7, 8}, {0, 0, 0, 0, 0, 0, 0, 0}});
        ImageFrame boxed = new ImageFrame(4, 2, ImageFrame.SAMPLING_420, new byte[][]{new byte[8], new byte[2], new byte[2]});
        new ChromaBoxDownsampler().convert(full, boxed);
        assertArrayEquals(y, boxed.planes[0]);
        // 1+2+3+4 is 10, mean 2.5, kept as 3; 5+6+7+8 is 26, mean 6.5, kept as 7, so halves round
        // up.
        assertArrayEquals(new byte[]{3, 7}, boxed.planes[1]);

        // 4:2:2 to 4:2:0: rows are averaged in pairs.
        ImageFrame rows = new ImageFrame(4, 2, ImageFrame.SAMPLING_422, new byte[][]{y, {3, 9, 4, 10}, {0, 0, 1, 1}});
        ImageFrame halved = new ImageFrame(4, 2, ImageFrame.SAMPLING_420, new byte[][]{new byte[8], new byte[2], new byte[2]});
        new ChromaDownsampler().convert(rows, halved);
        // Each chroma plane has stride 2, so 3 pairs with 4 and 9 with 10, and means 3.5 and 9.5
        // round up to 4 and 10; V's 0 and 1 likewise give 1.
        assertArrayEquals(new byte[]{4, 10}, halved.planes[1]);
        assertArrayEquals(new byte[]{1, 1}, halved.planes[2]);
    }

    @Test
    public void yuvPixelsShareChromaInPairsAndChannelsAreClamped() {
        // Bytes hold the value minus 128, so 0 stands for 128 and -128 for 0; each U and V entry
        // serves two neighbouring pixels.
        ImageFrame yuv = new ImageFrame(6, 1, ImageFrame.SAMPLING_422,
                new byte[][]{{0, 100, 127, 127, -128, -128}, {0, -128, 0}, {0, 127, 0}});
        ImageFrame rgb = new ImageFrame(6, 1, ImageFrame.SAMPLING_444, new byte[][]{new byte[18]});
        new YuvToRgbConverter().convert(yuv, rgb);
        byte[] out = rgb.planes[0];
        // All zero: (33376 + 128) >> 8 = 130, stored as 130 - 128 = 2.
        assertArrayEquals(new byte[]{2, 2, 2}, new byte[]{out[0], out[1], out[2]});
        // Y 100 with the same U and V: (212 * 298 + 128) >> 8 = 247.
        assertArrayEquals(new byte[]{119, 119, 119}, new byte[]{out[3], out[4], out[5]});
        // Bright Y with V 127: red, (127 * 409 + 239 * 298 + 128) >> 8 = 481, is clamped at 255.
        assertEquals(127, out[6]);
        // Dark Y: every channel is below 0 and clamped there.
        assertArrayEquals(new byte[]{-128, -128, -128}, new byte[]{out[12], out[13], out[14]});
    }

    @Test
    public void modelsAreEqualByTheFieldsTheirCommentsName() {
        Slide slide = new Slide("/a.png");
        Slide edited = new Slide("/a.png");
        // Duration and transition differ here yet the slides stay equal; only a different path
        // breaks equality below.
        edited.duration = 5000;
        edited.transition = 3;
        assertEquals(slide, edited);
        assertNotEquals(slide, new Slide("/b.png"));

        Track track = new Track("/a.png", "Camera");
        Track selected = new Track("/a.png", "Camera");
        // The selected flag is left out of Track equality, while both constructor values are
        // compared.
        selected.selected = true;
        assertEquals(track, selected);
        assertNotEquals(track, new Track("/a.png", "Other"));
        assertNotEquals(track, new Track("/b.png", "Camera"));

        // ItemKey equality compares the first argument only, with case counted, and a null second
        // argument does not break it.
        assertEquals(new ItemKey("Camera", "/a.png"), new ItemKey("Camera", "/b.png"));
        assertFalse(new ItemKey("Camera", "/a.png").equals(new ItemKey("camera", "/a.png")));
        assertTrue(new ItemKey("Camera", "/a.png").equals(new ItemKey("Camera", null)));
    }
}
