/*
 * Wraps another comparator and breaks its ties between MessageCenterItem objects by created_at.
 * For the tie-break, o2's timestamp goes to LongComparator before o1's, which reverses the
 * direction compared with the argument order.
 */
package app.cloud.store;

import app.messagecenter.MessageCenterItem;
import comparison.LongComparator;

import java.util.Comparator;

public final class TieBreakComparator<T> implements Comparator {

    final Comparator comparator;

    public TieBreakComparator(Comparator comparator) {
        this.comparator = comparator;
    }

    @Override
    public int compare(Object o1, Object o2) {
        int compare = this.comparator.compare(o1, o2);
        if (compare != 0) {
            return compare;
        }
        // Reached only when the wrapped comparator returns 0. For example, o1 created at 200 and
        // o2 at 100 become LongComparator.compare(100, 200).
        return LongComparator.compare(Long.valueOf(((MessageCenterItem) o2).getCreatedAt()), Long.valueOf(((MessageCenterItem) o1).getCreatedAt()));
    }
}
