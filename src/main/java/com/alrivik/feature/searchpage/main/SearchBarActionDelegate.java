package com.alrivik.feature.searchpage.main;

import com.alrivik.feature.searchpage.searchbar.SearchBarPresenter;

/**
 * Holds the presenter. It declares no ActionDelegate methods itself.
 */
public final class SearchBarActionDelegate implements SearchBarPresenter.ActionDelegate {
    public final SearchPagePresenter presenter;

    public SearchBarActionDelegate(SearchPagePresenter presenter) {
        this.presenter = presenter;
    }
}
