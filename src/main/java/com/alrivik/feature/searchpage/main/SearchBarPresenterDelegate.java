package com.alrivik.feature.searchpage.main;

import com.alrivik.feature.searchpage.searchbar.SearchBarPresenter;

/**
 * Holds the presenter. It declares no PresenterDelegate methods itself.
 */
public final class SearchBarPresenterDelegate implements SearchBarPresenter.PresenterDelegate {
    public final SearchPagePresenter presenter;

    public SearchBarPresenterDelegate(SearchPagePresenter presenter) {
        this.presenter = presenter;
    }
}
