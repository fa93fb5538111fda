/*
 * Callback with a single onSuggestShow notification and no arguments.
 */
package search.callback;

import locator.BaseCallback;

public interface SearchSuggestListener extends BaseCallback {
    void onSuggestShow();
}
