package search.callback;

import q30.BaseCallback;

/**
 * Has a single no-argument hook, invoked when suggestions are shown.
 */
public interface SearchSuggestListener extends BaseCallback {
    void onSuggestShow();
}
