/*
 * Sorts history items by their time value in descending order. For example, times 200 and 100 put
 * the item with 200 first.
 */
package app.flutter;

import com.alrivik.feature.bookmarkhis.history.model.HistoryItem;

import java.util.Comparator;

/**
 * Orders history items by time, newest first.
 */
public final class RecordTimeComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        HistoryItem a = (HistoryItem) o1;
        HistoryItem b = (HistoryItem) o2;
        return Long.compare(b.getTime(), a.getTime());
    }
}
