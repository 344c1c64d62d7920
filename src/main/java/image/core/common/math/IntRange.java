package image.core.common.math;

public class IntRange {
    /**
     * Limits value to min..max, both included.
     */
    public static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }
}
