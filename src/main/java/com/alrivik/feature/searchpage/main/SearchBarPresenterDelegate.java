package com.alrivik.feature.searchpage.main;

import com.alrivik.feature.searchpage.searchbar.SearchBarPresenter;

/**
 * Holds the presenter. It declares no PageCallback methods itself.
 */
public final class SearchBarPresenterDelegate implements SearchBarPresenter.PageCallback {
    public final SearchPagePresenter presenter;

    public SearchBarPresenterDelegate(SearchPagePresenter presenter) {
        this.presenter = presenter;
    }
}
