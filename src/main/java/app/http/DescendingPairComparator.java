/*
 * Comparator with a raw type, so it accepts any Object and casts at compare time.
 */
package app.http;

import java.util.Comparator;

import util.comparison.ComparisonUtil;

// Orders entries by c() in descending order.
public final class DescendingPairComparator<T> implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        // Passing o2 before o1 reverses ComparisonUtil.compareNullable's order. Elements that are
        // not ExportQueryCallback throw ClassCastException.
        return ComparisonUtil.compareNullable(((ExportQueryCallback) o2).c(), ((ExportQueryCallback) o1).c());
    }
}
