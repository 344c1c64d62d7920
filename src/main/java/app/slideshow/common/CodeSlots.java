package app.slideshow.common;

import java.util.Arrays;

/**
 * A growable list of ints. values may be longer than size; only the first size entries count.
 */
public class CodeSlots {
    public int[] values;
    public int size;

    public static CodeSlots create() {
        CodeSlots slots = new CodeSlots();
        slots.values = new int[16];
        return slots;
    }

    public void add(int value) {
        ensureCapacity(size + 1);
        values[size++] = value;
    }

    /**
     * Sets from..to-1 to value, growing the list to to entries when it is shorter.
     */
    public void fill(int from, int to, int value) {
        ensureCapacity(to);
        Arrays.fill(values, from, to, value);
        size = Math.max(size, to);
    }

    public int[] toArray() {
        return Arrays.copyOf(values, size);
    }

    private void ensureCapacity(int capacity) {
        if (capacity > values.length) {
            values = Arrays.copyOf(values, Math.max(capacity, values.length * 2));
        }
    }
}
