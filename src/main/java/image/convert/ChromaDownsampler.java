package image.convert;

import image.core.common.frame.ImageFrame;

/**
 * Downsample the chroma planes of the image by a factor of 2.
 */
public class ChromaDownsampler implements ImageConverter {

    @Override
    public void convert(ImageFrame input, ImageFrame output) {
        // The Y plane is copied unchanged, so the output Y plane must hold width*height bytes.
        int pixels = input.width * input.height;

        // Copy Y plane
        System.arraycopy(input.planes[0], 0, output.planes[0], 0, pixels);

        // UV plane
        averageRows(input.planes[1], output.planes[1], input.stride(1), input.planeHeight(1));
        averageRows(input.planes[2], output.planes[2], input.stride(2), input.planeHeight(2));
    }

    /**
     * Average the rows (vertically only)
     */
    public final void averageRows(byte[] input, byte[] output, int outW, int outH) {
        // Each output row averages two input rows one stride apart. An odd row count drops the
        // last row. Rounding: 3 and 4 give (7 + 1) >> 1 = 4.
        int dst = 0;
        int src = 0;

        for(int v = 0; v < outH / 2; v++) {
            for(int u = 0; u < outW; u ++) {
                int res = input[src] + input[src + outW] + 1;
                res >>= 1;

                output[dst] = (byte)res;
                dst++;
                src++;
            }

            // Skip on row
            src += outW;
        }
    }
}
