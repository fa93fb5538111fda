package app.dex.util;

import java.util.Arrays;

/**
 * A map from int keys to int values kept in two arrays sorted by key, so lookups are binary
 * searches and no boxing is needed (the dex writer maps old indexes to new ones with it).
 */
public final class SparseIntMap {

    private int[] keys;
    private int[] values;
    private int size;

    public SparseIntMap() {
        this(16);
    }

    public SparseIntMap(int initialCapacity) {
        int capacity = Math.max(1, initialCapacity);
        keys = new int[capacity];
        values = new int[capacity];
    }

    /** Sets the value of {@code key}, replacing any value it had. */
    public void put(int key, int value) {
        int i = Arrays.binarySearch(keys, 0, size, key);
        if (i >= 0) {
            values[i] = value;
            return;
        }
        i = ~i;
        if (size == keys.length) {
            int capacity = size * 2;
            keys = Arrays.copyOf(keys, capacity);
            values = Arrays.copyOf(values, capacity);
        }
        System.arraycopy(keys, i, keys, i + 1, size - i);
        System.arraycopy(values, i, values, i + 1, size - i);
        keys[i] = key;
        values[i] = value;
        size++;
    }

    /** The position of {@code key}, or a negative number when it has no value. */
    public int indexOfKey(int key) {
        return Arrays.binarySearch(keys, 0, size, key);
    }

    /** The value at position {@code index} (0 to size - 1). */
    public int valueAt(int index) {
        if (index < 0 || index >= size) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return values[index];
    }

    public int keyAt(int index) {
        if (index < 0 || index >= size) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return keys[index];
    }

    public int size() {
        return size;
    }
}
