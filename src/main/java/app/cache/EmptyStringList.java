/*
 * Read-only list backed by a String array that may be null and a separate count that alone sets
 * its size. A shared empty instance has no array and a count of zero.
 */
package app.cache;

import java.util.RandomAccess;

import kotlin.collections.AbstractList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class EmptyStringList extends AbstractList implements RandomAccess {
    public static final int NO_OFFSET = 0;
    @NotNull
    private static final EmptyStringList EMPTY;
    @Nullable
    private final String[] items;
    /**
     * Reported as the size and never checked against the array length.
     */
    private final int count;

    public EmptyStringList(@Nullable String[] items, int count) {
        this.items = items;
        this.count = count;
    }

    static {
        // With a zero count, get rejects every non-negative index before the null array is
        // touched.
        EMPTY = new EmptyStringList((String[])null, 0);
    }

    public static final EmptyStringList getEmpty() {
        return EMPTY;
    }

    @Override
    public final boolean contains(Object o) {
        // Non-String arguments answer false before the inherited search runs.
        if (!(o instanceof String)) {
            return false;
        }
        return super.contains((String) o);
    }

    @Override
    public Object get(int index) {
        // Only the upper bound is checked here, so a negative index goes on to the null check or
        // the array access.
        if (index >= size()) {
            throw new IndexOutOfBoundsException("Index " + index + " should be less than " + size());
        }
        String[] items = this.items;
        // A list built with a null array but a positive count fails here for any index below the
        // count.
        if (items == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        return items[index];
    }

    @Override
    public int getSize() {
        return count;
    }

    @Override
    public final int indexOf(Object o) {
        // Non-String arguments answer -1 without searching.
        if (!(o instanceof String)) {
            return -1;
        }
        return super.indexOf((String) o);
    }

    @Override
    public final int lastIndexOf(Object o) {
        if (!(o instanceof String)) {
            return -1;
        }
        return super.lastIndexOf((String) o);
    }
}
