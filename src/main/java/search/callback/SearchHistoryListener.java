/*
 * Callback for a tap on one search history entry or for clearing the history.
 */
package search.callback;

import com.norveza.platform.search.data.SearchHistory;

import locator.BaseCallback;

public interface SearchHistoryListener extends BaseCallback {
    void onHistoryItemClick(SearchHistory.History history);
    void onHistoryClear();
}
