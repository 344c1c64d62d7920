package image.core.common.frame;

/**
 * A planar image: plane 0 is luma (or packed pixels), planes 1 and 2 are chroma, sized by the
 * frame's chroma sampling.
 */
public class ImageFrame {
    /**
     * 4:4:4 keeps chroma at full size, 4:2:2 halves its width, and 4:2:0 halves its width and
     * height.
     */
    public static final int SAMPLING_444 = 0;
    public static final int SAMPLING_422 = 1;
    public static final int SAMPLING_420 = 2;

    public byte[][] planes;
    public int width;
    public int height;
    public int sampling;

    public ImageFrame(int width, int height, int sampling, byte[][] planes) {
        this.width = width;
        this.height = height;
        this.sampling = sampling;
        this.planes = planes;
    }

    /**
     * Bytes per row of a plane; halved chroma rounds up, so a width of 5 gives 3.
     */
    public int stride(int plane) {
        return plane == 0 || sampling == SAMPLING_444 ? width : (width + 1) / 2;
    }

    /**
     * Rows of a plane; only 4:2:0 halves the chroma rows, rounding up.
     */
    public int planeHeight(int plane) {
        return plane == 0 || sampling != SAMPLING_420 ? height : (height + 1) / 2;
    }
}
