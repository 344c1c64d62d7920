/*
 * Turns planar YUV with signed samples into packed three-byte RGB in the output's first plane,
 * using integer fixed-point arithmetic. convert walks each row in pixel pairs that share one U and
 * one V sample and hands each pixel to writeYuvPixel, which computes, clamps and stores its
 * colour.
 */
package image.convert;

import image.core.common.frame.ImageFrame;
import image.core.common.math.IntRange;

public class YuvToRgbConverter implements ImageConverter {

    private static final int RIGHT_SHIFT = 8;

    private static final int Y_OFFSET = 112;
    private static final int Y_MULT = 298;

    private static final int OUTPUT_OFFSET = -128;

    private static final int R_MULT = 409;
    private static final int G_MULT = 208;
    private static final int G_MULT2 = 100;
    private static final int B_MULT = 516;

    /**
     * Coefficients are scaled by 256, and adding 1 << 7 before the shift right by 8 rounds. For y,
     * u and v all 0, c is 112 * 298 = 33376, each channel is (33376 + 128) >> 8 = 130, and after
     * clamping to 0..255 and adding -128 every stored byte is 2.
     */
    public static final void writeYuvPixel(byte y, byte u, byte v, byte[] dst, int pos) {
        int c = (y + Y_OFFSET) * Y_MULT;

        int r = v * R_MULT + c + (1 << (RIGHT_SHIFT - 1));
        r >>= RIGHT_SHIFT;

        int g = c - (u * G_MULT2) - (v * G_MULT);
        g += (1 << (RIGHT_SHIFT - 1));
        g >>= RIGHT_SHIFT;

        int b = u * B_MULT + c + (1 << (RIGHT_SHIFT - 1));
        b >>= RIGHT_SHIFT;

        r = IntRange.clamp(r, 0, 255);
        g = IntRange.clamp(g, 0, 255);
        b = IntRange.clamp(b, 0, 255);

        r += OUTPUT_OFFSET;
        g += OUTPUT_OFFSET;
        b += OUTPUT_OFFSET;

        dst[pos] = (byte) r;
        dst[pos + 1] = (byte) g;
        dst[pos + 2] = (byte) b;
    }

    @Override
    public void convert(ImageFrame input, ImageFrame output) {
        byte[] yuvYPlane = input.planes[0];
        byte[] yuvUPlane = input.planes[1];
        byte[] yuvVPlane = input.planes[2];
        byte[] outRgb = output.planes[0];

        int y = 0, z = 0;

        for (int i = 0; i < output.height; i++) {
            for (int j = 0; j < output.width; j += 2) {
                byte Y = yuvYPlane[y];
                byte u = yuvUPlane[z];
                byte v = yuvVPlane[z];
                // Div 2 as odd and even pixels share U/V
                writeYuvPixel(Y, u, v, outRgb, y * 3);
                y++;

                Y = yuvYPlane[y];
                writeYuvPixel(Y, u, v, outRgb, y * 3);
                y++;

                z++;
            }
        }
    }

}
