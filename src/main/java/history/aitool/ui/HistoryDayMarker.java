/*
 * Turns a history response into day-grouped entries. The items are sorted newest first, then each
 * one is appended to the given result with its count of days before today's local midnight. An
 * item is skipped when it matches the result's last entry in both bizId and aiType, or when a
 * non-empty query is not contained in its own query.
 */
package history.aitool.ui;

import android.text.TextUtils;

import com.alrivik.feature.bookmarkhis.history.aitool.request.AiToolHistoryResponseBean;

import historyrepo.HistoryRepository;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class HistoryDayMarker {
    /**
     * Returns the same result object it received. A null response, missing data or an empty item
     * list leaves it unchanged.
     */
    public static HistoryRepository.HistoryGroupResult<AiToolHistoryResponseBean.HistoryItem> markDaysAgo(String query, AiToolHistoryResponseBean historyResponseBean, HistoryRepository.HistoryGroupResult<AiToolHistoryResponseBean.HistoryItem> result) {
        if (historyResponseBean != null && historyResponseBean.getData() != null && historyResponseBean.getData().getItems() != null && !historyResponseBean.getData().getItems().isEmpty()) {
            // Today's local midnight, in epoch milliseconds, is the reference point for the day
            // counts.
            Calendar todayDate = Calendar.getInstance();
            todayDate.set(Calendar.HOUR_OF_DAY, 0);
            todayDate.set(Calendar.MINUTE, 0);
            todayDate.set(Calendar.SECOND, 0);
            todayDate.set(Calendar.MILLISECOND, 0);
            long todayTime = todayDate.getTime().getTime();
            List<AiToolHistoryResponseBean.HistoryItem> historyItems = historyResponseBean.getData().getItems();
            if (!util.CollectionUtil.isEmpty(historyItems)) {
                // Sorts the list returned by getItems in place.
                Collections.sort(historyItems, new HistoryTimeComparator());
            }
            for (int i = 0; i < historyItems.size(); i++) {
                AiToolHistoryResponseBean.HistoryItem resourceItem = historyItems.get(i);
                if (resourceItem == null) continue;
                // Compares with the last entry already in the result, which may come from an
                // earlier call. Only adjacent duplicates are dropped.
                AiToolHistoryResponseBean.HistoryItem existItem = result.getLastItem();
                if ((resourceItem.getBizInfo() == null || existItem == null || existItem.getBizInfo() == null || !TextUtils.equals(existItem.getBizInfo().getBizId(), resourceItem.getBizInfo().getBizId())
                        || !TextUtils.equals(existItem.getBizInfo().getAiType(), resourceItem.getBizInfo().getAiType()))) {
                    // The query filter is case-sensitive, and an item with a null query never
                    // matches a non-empty filter.
                    if (TextUtils.isEmpty(query) || (resourceItem.getQuery() != null && resourceItem.getQuery().contains(query))) {
                        // 0 for items created since today's midnight, otherwise the number of started days before it
                        double daysAgo = ((double) (todayTime - resourceItem.getGmtCreate())) / (1000 * 60 * 60 * 24);
                        // Worked cases: created 2 hours before midnight gives about 0.083, which
                        // becomes 1; 30 hours before gives 1.25, which becomes 2; created after
                        // midnight gives a negative value, which becomes 0.
                        int daysAgoInt = daysAgo <= 0 ? 0 : ((int) daysAgo) + 1;
                        result.addItem(resourceItem, daysAgoInt);
                    }
                }
            }
        }
        return result;
    }
}
