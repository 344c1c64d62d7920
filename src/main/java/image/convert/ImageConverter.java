package image.convert;

import image.core.common.frame.ImageFrame;

/**
 * Converts one frame's planes into another frame's.
 */
public interface ImageConverter {
    void convert(ImageFrame input, ImageFrame output);
}
