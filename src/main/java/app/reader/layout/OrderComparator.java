/*
 * Orders ReaderItem objects ascending by getOrder; if either is null, the pair compares as equal.
 */
package app.reader.layout;

import java.util.Comparator;

public final class OrderComparator implements Comparator {

    public final int compare(Object a, Object b) {
        ReaderItem r1 = (ReaderItem) a, r2 = (ReaderItem) b;
        if (r1 != null && r2 != null) {
            return Integer.compare(r1.getOrder(), r2.getOrder());
        }
        return 0;
    }
}
