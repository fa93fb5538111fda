package historyrepo;

import com.alrivik.feature.bookmarkhis.history.model.HistoryItem;

import java.util.Comparator;

/** Sorts history newest first: the item with the later visit time comes before the other. */
public final class HistoryTimeComparator implements Comparator<HistoryItem> {
    @Override
    public int compare(HistoryItem o1, HistoryItem o2) {
        return Long.compare(o2.getVisitTime(), o1.getVisitTime());
    }
}
