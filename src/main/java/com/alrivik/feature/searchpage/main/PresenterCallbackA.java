/*
 * Search callback that does nothing on prepare and, on cleanup, clears the query state of the
 * shared SearchUrlBuilder.
 */
package com.alrivik.feature.searchpage.main;

import callback.SearchCallback;
import app.search.url.SearchUrlBuilder;

public class PresenterCallbackA implements SearchCallback {
    @Override
    public void onPrepare() {
    }

    @Override
    public void onCleanup() {
        SearchUrlBuilder.getInstance().clearQueryState();
    }
}
