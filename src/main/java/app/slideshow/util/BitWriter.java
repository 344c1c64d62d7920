package app.slideshow.util;

import java.nio.ByteBuffer;

/**
 * Writes bits into a ByteBuffer, most significant first; a byte is put once its 8 bits are in.
 */
public class BitWriter {
    public final ByteBuffer buffer;
    public int current;
    public int count;

    public BitWriter(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * Writes the low n bits of value: writeBits(5, 3) writes 1, 0, 1.
     */
    public void writeBits(int value, int n) {
        for (int i = n - 1; i >= 0; i--) {
            current = (current << 1) | ((value >>> i) & 1);
            if (++count == 8) {
                buffer.put((byte) current);
                current = 0;
                count = 0;
            }
        }
    }

    /**
     * Puts the last partial byte, its unused low bits zero.
     */
    public void flush() {
        if (count > 0) {
            buffer.put((byte) (current << (8 - count)));
            current = 0;
            count = 0;
        }
    }
}
