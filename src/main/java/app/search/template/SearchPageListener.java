/*
 * Listener, registered through BaseCallback, that is told when a search refresh happens.
 */
package app.search.template;

import locator.BaseCallback;

public interface SearchPageListener extends BaseCallback {
    void onSearchRefresh();
}
