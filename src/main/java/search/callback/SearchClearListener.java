/*
 * Callback interface with a single onClearAll notification.
 */
package search.callback;

import locator.BaseCallback;

public interface SearchClearListener extends BaseCallback {
    void onClearAll();
}
