package com.alrivik.feature.searchpage.main;

import com.alrivik.feature.searchpage.searchbar.SearchBarPresenter;

/**
 * Holds the presenter. It declares no InputDelegate methods itself.
 */
public final class SearchBarInputDelegate implements SearchBarPresenter.InputDelegate {
    public final SearchPagePresenter presenter;

    public SearchBarInputDelegate(SearchPagePresenter presenter) {
        this.presenter = presenter;
    }
}
