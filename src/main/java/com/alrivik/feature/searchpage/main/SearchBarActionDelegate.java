package com.alrivik.feature.searchpage.main;

import com.alrivik.feature.searchpage.searchbar.SearchBarPresenter;

/**
 * Holds the presenter. It declares no TextCallback methods itself.
 */
public final class SearchBarActionDelegate implements SearchBarPresenter.TextCallback {
    public final SearchPagePresenter presenter;

    public SearchBarActionDelegate(SearchPagePresenter presenter) {
        this.presenter = presenter;
    }
}
