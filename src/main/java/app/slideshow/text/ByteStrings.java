package app.slideshow.text;

import java.nio.charset.StandardCharsets;

public class ByteStrings {
    /**
     * One char a byte: ISO-8859-1 maps each byte value 0..255 to the char of the same value.
     */
    public static String fromBytes(byte[] bytes) {
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }
}
