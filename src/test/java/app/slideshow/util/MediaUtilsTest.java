/*
 * Checks the static helpers in MediaUtils and StorageHelper, and the parcelling of SavedSlide,
 * under Robolectric. Each test builds its own inputs in the app's cache folder, in external
 * storage or in memory, and compares the results with worked numbers. The slide-bitmap test sets
 * MainActivity's static screen size, and the preferences test clears MediaUtils.prefs first,
 * because both are static and can hold values from earlier code.
 */
package app.slideshow.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.media.StorageHelper;
import app.model.ItemKey;
import app.model.SavedSlide;
import app.model.Slide;
import app.model.Track;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.AppDriver;
import ru.quavilio.videoslideshow_photomovie_videomaker_movieslideshowmaker_photovideomaker_videoshow_slideshowmaker.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MediaUtilsTest {
    /**
     * The Robolectric application; its cache folder holds the pictures and folders the tests
     * write.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sampleSizeIsThePowerOfTwoThatKeepsBothSidesAtTheRequestedSize() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are filled in, as a bounds-only decode would leave them; no pixels are
        // decoded.
        options.outWidth = 4000;
        options.outHeight = 3000;
        // Dividing 4000x3000 by 4 gives exactly 1000x750, so 4 is expected; asking for the full
        // size needs no reduction, so 1 is expected.
        assertEquals(4, MediaUtils.calculateInSampleSize(options, 1000, 750));
        assertEquals(1, MediaUtils.calculateInSampleSize(options, 4000, 3000));
    }

    @Test
    public void slideBitmapsTakeTheRatiosSizeRoundedToEvenWithThePictureCentred() throws Exception {
        // These statics are not reset when the test ends, so later code in the same process sees
        // 320 (or 321) by 470.
        MainActivity.screenWidth = 320;
        MainActivity.screenHeight = 470;
        Slide slide = new Slide(AppDriver.picture(context.getCacheDir(), "p.png", Color.RED).getPath());
        // Expected sizes for ratio codes 0 to 3 at width 320: 1:1 gives 320x320, 4:3 gives 320x240
        // (320*3/4), 16:9 gives 320x180 (320*9/16) and 9:16 gives 320x568 (320*16/9 is 568.9).
        int[][] sizes = {{320, 320}, {320, 240}, {320, 180}, {320, 568}};
        for (int ratio = 0; ratio < 4; ratio++) {
            Bitmap bitmap = MediaUtils.makeSlideBitmap(slide, ratio);
            assertEquals(sizes[ratio][0], bitmap.getWidth());
            assertEquals(sizes[ratio][1], bitmap.getHeight());
            // The centre pixel is red for every ratio, so the square picture sits in the middle
            // whatever the output shape.
            assertEquals(Color.RED, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
        }
        // 4:3 fits the square picture to the height, leaving bands at the sides; an odd width of
        // 321 becomes 322.
        assertEquals(Color.TRANSPARENT, MediaUtils.makeSlideBitmap(slide, 1).getPixel(10, 235));
        MainActivity.screenWidth = 321;
        assertEquals(322, MediaUtils.makeSlideBitmap(slide, 2).getWidth());
    }

    @Test
    public void filesAreListedToTheGivenDepthAndHiddenFoldersAreSkipped() throws Exception {
        // The tree: walk holds a.png, Alpha and .thumbs; Alpha holds b.png, c.png and deep; deep
        // holds d.png; .thumbs holds h.png.
        File root = new File(context.getCacheDir(), "walk");
        File sub = new File(root, "Alpha");
        File deep = new File(sub, "deep");
        File hidden = new File(root, ".thumbs");
        deep.mkdirs();
        hidden.mkdirs();
        for (File file : new File[]{new File(root, "a.png"), new File(sub, "b.png"), new File(sub, "c.png"), new File(deep, "d.png"), new File(hidden, "h.png")}) {
            file.createNewFile();
        }
        // Folders count as entries: depth 0 gives a.png, Alpha and .thumbs (3); depth 1 adds
        // b.png, c.png, deep and h.png (7); a negative depth has no limit and adds d.png (8).
        assertEquals(3, MediaUtils.listFilesRecursive(root, null, 0).size());
        assertEquals(7, MediaUtils.listFilesRecursive(root, null, 1).size());
        assertEquals(8, MediaUtils.listFilesRecursive(root, null, -1).size());
        // A plain file given as the root yields an empty list rather than the file itself.
        assertEquals(0, MediaUtils.listFilesRecursive(new File(root, "a.png"), null, -1).size());

        List<ItemKey> album = new ArrayList<>();
        List<Track> media = new ArrayList<>();
        // Both lists start empty and are filled from the folder path; the set comparison shows
        // each folder name appears once and .thumbs is not among them.
        MediaUtils.collectMedia(album, media, root.getPath());
        Set<String> folders = new HashSet<>();
        for (ItemKey key : album) folders.add(key.key);
        assertEquals(Set.of("walk", "Alpha", "deep"), folders);
        assertEquals(album.size(), folders.size());
        // No track comes from the hidden folder's h.png.
        for (Track track : media) assertFalse(track.name.endsWith("h.png"));
        // contains relies on Track.equals, so this finds c.png listed with the folder name Alpha.
        assertTrue(media.contains(new Track(new File(sub, "c.png").getPath(), "Alpha")));
        assertEquals(7, media.size());
    }

    @Test
    public void labelsNameTheRatioAndTheMusic() {
        // Codes 0 to 3 name the four ratios; code 4 is expected to read 1:1 as well.
        String[] ratios = {"1:1", "4:3", "16:9", "9:16", "1:1"};
        for (int ratio = 0; ratio < ratios.length; ratio++) {
            assertEquals(ratios[ratio], MediaUtils.aspectRatioLabel(context, ratio));
        }
        // A null path reads Off and the name music.aac reads Default; any other value shows only
        // its last name part, with or without folders before it.
        assertEquals("Off", MediaUtils.musicLabel(context, null));
        assertEquals("Default", MediaUtils.musicLabel(context, "music.aac"));
        assertEquals("song.mp3", MediaUtils.musicLabel(context, "/sdcard/Music/song.mp3"));
        assertEquals("song.mp3", MediaUtils.musicLabel(context, "song.mp3"));
    }

    @Test
    public void bufferHelpersMoveOnlyThePositionsTheirCommentsName() {
        // ISO-8859-1 maps each letter to one byte, so a byte's index equals its letter's place: a
        // at 0 through h at 7.
        ByteBuffer source = ByteBuffer.wrap("abcdefgh".getBytes(StandardCharsets.ISO_8859_1));
        source.position(1);
        // Reads 3 bytes from position 1 (b, c, d) and leaves the position at 4.
        assertEquals("bcd", MediaUtils.readString(source, 3));
        assertEquals(4, source.position());

        // Moves source from 4 to 6 and returns a buffer whose position 4 and limit 6 cover e and
        // f.
        ByteBuffer slice = MediaUtils.sliceBuffer(source, 2);
        assertEquals(6, source.position());
        assertEquals(4, slice.position());
        assertEquals(6, slice.limit());

        // Only 2 bytes remain after position 6, so a request for 5 skips 2, returns 2 and leaves
        // the position at the limit 8.
        assertEquals(2, MediaUtils.skipBytes(source, 5));
        assertEquals(8, source.position());

        source.position(2);
        // From position 2 the 6 bytes c to h are copied into a buffer that starts at 0, while
        // source stays at 2.
        ByteBuffer copy = MediaUtils.copyRemaining(source);
        assertEquals(2, source.position());
        assertEquals(0, copy.position());
        assertEquals('c', copy.get(0));
        assertEquals(6, copy.remaining());

        // Array-backed and direct sources alike: dest advances by what fits, src stays.
        for (ByteBuffer src : new ByteBuffer[]{ByteBuffer.wrap(new byte[]{1, 2, 3, 4}), ByteBuffer.allocateDirect(4).put(new byte[]{1, 2, 3, 4})}) {
            // From position 1, src has 3 bytes (2, 3, 4) but dest has room for 2, so only 2 and 3
            // are written.
            src.position(1);
            ByteBuffer dest = ByteBuffer.allocate(2);
            MediaUtils.transferBytes(dest, src);
            assertEquals(2, dest.position());
            assertEquals(1, src.position());
            assertArrayEquals(new byte[]{2, 3}, dest.array());
        }
    }

    @Test
    public void copyDeleteAndPreferences() throws Exception {
        // Byte values cycle through all 256 values, so a chunk written out of place or dropped
        // changes the output.
        byte[] data = new byte[3000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MediaUtils.copy(new ByteArrayInputStream(data), out);
        assertArrayEquals(data, out.toByteArray());

        File folder = new File(context.getCacheDir(), "gone/inner");
        folder.mkdirs();
        new File(folder, "x").createNewFile();
        // gone holds inner, which holds x, so the file and the nested folder must be removed
        // before gone itself can go.
        MediaUtils.deleteRecursively(folder.getParentFile());
        assertFalse(folder.getParentFile().exists());

        // Clearing the cached preferences makes MediaUtils look them up again from this context.
        MediaUtils.prefs = null;
        assertFalse(MediaUtils.getPrefBoolean(context, "AD_REMOVED", false));
        MediaUtils.setPrefBoolean(context, "AD_REMOVED", true);
        assertTrue(MediaUtils.getPrefBoolean(context, "AD_REMOVED", false));
        // The value lands in the private SharedPreferences file named MainActivity, where any
        // reader of that file sees it.
        assertTrue(context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).getBoolean("AD_REMOVED", false));
    }

    @Test
    public void storageRootsAreTheMountedVolumesAboveTheAppsFolder() {
        // Before any volume is marked mounted, the result is null rather than an empty list.
        assertNull(StorageHelper.getStorageRoots(context));
        File appFolder = context.getExternalFilesDirs(null)[0];
        // Marking the app's first external files folder as mounted yields exactly one root.
        ShadowEnvironment.setExternalStorageState(appFolder, Environment.MEDIA_MOUNTED);
        List<SavedSlide> roots = StorageHelper.getStorageRoots(context);
        assertEquals(1, roots.size());
        // The label is the folder path cut just before /Android/data/, the volume above the app's
        // own folder.
        assertEquals(appFolder.getPath().substring(0, appFolder.getPath().indexOf("/Android/data/")), roots.get(0).label);
    }

    @Test
    public void savedSlidesSurviveAParcel() {
        SavedSlide slide = new SavedSlide();
        slide.label = "/storage/emulated/0";
        slide.source = "Camera";
        slide.selected = true;
        slide.start = 5;
        slide.end = 9;
        Parcel parcel = Parcel.obtain();
        slide.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at the end, so it is rewound to 0 before the read.
        parcel.setDataPosition(0);
        SavedSlide read = SavedSlide.CREATOR.createFromParcel(parcel);
        assertEquals(slide.label, read.label);
        assertEquals(slide.source, read.source);
        assertTrue(read.selected);
        assertEquals(5, read.start);
        assertEquals(9, read.end);
    }
}
