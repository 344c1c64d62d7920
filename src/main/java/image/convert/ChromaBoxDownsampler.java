/*
 * Copies the luma plane unchanged and shrinks both chroma planes to a quarter of their samples,
 * writing the rounded average of each 2x2 block as one output byte.
 */
package image.convert;

import image.core.common.frame.ImageFrame;

/**
 * Downsample the chroma planes of the image by a factor of 2.
 */
public class ChromaBoxDownsampler implements ImageConverter {

    @Override
    public void convert(ImageFrame input, ImageFrame output) {
        int pixels = input.width * input.height;

        // Copy Y plane
        System.arraycopy(input.planes[0], 0, output.planes[0], 0, pixels);

        // U/V averaging in 2x2 boxes
        for (int i = 1 ; i < 3; i++) {
            byte[] in = input.planes[i];
            byte[] out = output.planes[i];
            int w = input.stride(i);
            int row = 0;
            int src = 0;
            int dst = 0;
            while (row < input.height) {
                int col = 0;
                while (col < input.width) {
                    // Adding 2 before the shift rounds to nearest: samples 10, 11, 12 and 13 sum
                    // to 46, plus 2 gives 48, and 48 >> 2 is 12. Samples are summed as signed
                    // bytes.
                    int res = (in[src] + in[src + 1] + in[src + w] + in[src + w + 1] + 2);
                    res >>= 2;

                    out[dst] = (byte) res;

                    col += 2;
                    src += 2;
                    dst++;
                }

                row += 2;
                // Skip line
                src += w;
            }
        }
    }
}
