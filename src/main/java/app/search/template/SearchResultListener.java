/*
 * Listener for a tapped search history item and for the start of a user scroll.
 */
package app.search.template;

import locator.BaseCallback;
import model.SearchHistoryModel2;

public interface SearchResultListener extends BaseCallback {
    void onItemClick(SearchHistoryModel2 item);

    void onUserScrollStart();
}
