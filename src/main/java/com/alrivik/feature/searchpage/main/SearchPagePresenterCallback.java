/*
 * Turbo preload callback that holds a presenter reference and declares no callback methods of its
 * own.
 */
package com.alrivik.feature.searchpage.main;

import zaldanix.TurboManager;

public final class SearchPagePresenterCallback implements TurboManager.PreloadCallback {
    public final SearchPagePresenter presenter;

    public SearchPagePresenterCallback(SearchPagePresenter presenter) {
        this.presenter = presenter;
    }
}
