/*
 * Compares MessageCenterItem objects by priority, passing o1's value and then o2's to
 * LongComparator.compare. Any other element type fails the cast with ClassCastException.
 */
package app.cloud.store;

import app.messagecenter.MessageCenterItem;
import comparison.LongComparator;

import java.util.Comparator;

public final class MessageComparator<T> implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return LongComparator.compare(((MessageCenterItem) o1).getPriority(), ((MessageCenterItem) o2).getPriority());
    }
}
