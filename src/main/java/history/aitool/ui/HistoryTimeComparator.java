/*
 * Orders history items by gmtCreate, newest first.
 */
package history.aitool.ui;

import com.alrivik.feature.bookmarkhis.history.aitool.request.AiToolHistoryResponseBean;

import java.util.Comparator;

public final class HistoryTimeComparator implements Comparator<AiToolHistoryResponseBean.HistoryItem> {
    @Override
    public int compare(AiToolHistoryResponseBean.HistoryItem o1, AiToolHistoryResponseBean.HistoryItem o2) {
        // The arguments are swapped for descending order, and Long.compare avoids the overflow
        // that subtraction could cause.
        return Long.compare(o2.getGmtCreate(), o1.getGmtCreate());
    }
}
