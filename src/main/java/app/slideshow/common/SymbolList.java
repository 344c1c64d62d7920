package app.slideshow.common;

import java.util.Arrays;

/**
 * Maps small int keys to ints in an array indexed by key. values reaches just past the highest
 * key put, and keys never put read Integer.MIN_VALUE.
 */
public class SymbolList {
    public int[] values = new int[0];

    public void put(int key, int value) {
        if (key >= values.length) {
            int oldLength = values.length;
            values = Arrays.copyOf(values, key + 1);
            Arrays.fill(values, oldLength, key + 1, Integer.MIN_VALUE);
        }
        values[key] = value;
    }
}
