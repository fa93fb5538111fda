/*
 * View contract for search suggestions: the empty state, clearing history, suggestion text and
 * hint text.
 */
package app.search3;

import locator.BaseView;

public interface SearchSuggestView extends BaseView {
    public void showEmpty();

    public void clearHistory();

    public void showSuggestions(String suggestions);

    public void showHint(String hint);

}
