/*
 * Iterates any Java array, including primitive arrays, by reflection. Primitive elements come back
 * boxed, the length is read again on each hasNext, and remove always throws.
 */
package iterator;

import java.lang.reflect.Array;
import java.util.Iterator;

public class ArrayIterator implements Iterator<Object> {
    private final Object array;
    private int index = 0;

    public ArrayIterator(Object array) {
        // Rejects a non-array argument at construction time; a null argument throws
        // NullPointerException here instead.
        if (!array.getClass().isArray()) {
            throw new IllegalArgumentException("not an array");
        }
        this.array = array;
    }

    @Override
    public boolean hasNext() {
        return index < java.lang.reflect.Array.getLength(array);
    }

    @Override
    public Object next() {
        // Has no hasNext check of its own, so a call past the end makes Array.get throw
        // ArrayIndexOutOfBoundsException.
        return java.lang.reflect.Array.get(array, index++);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("cannot remove items from an array");
    }
}
