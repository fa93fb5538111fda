package search.callback;

import q30.BaseCallback;

/**
 * Has a single no-argument hook, onClearAll, on top of BaseCallback.
 */
public interface SearchClearListener extends BaseCallback {
    void onClearAll();
}
