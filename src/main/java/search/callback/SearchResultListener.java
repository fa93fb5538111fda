/*
 * Callback for a submitted query with its page type, source and trace id, and for a long press on
 * a history entry.
 */
package search.callback;

import com.norveza.platform.search.data.SearchHistory;

import locator.BaseCallback;

public interface SearchResultListener extends BaseCallback {
    void onSearchSubmit(String query, String pageType, String source, String traceId);
    void onHistoryItemLongClick(SearchHistory.History history);
}
