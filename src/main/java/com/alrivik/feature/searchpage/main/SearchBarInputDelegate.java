package com.alrivik.feature.searchpage.main;

import com.alrivik.feature.searchpage.searchbar.SearchBarPresenter;

/**
 * Holds the presenter. It declares no ActionHandler methods itself.
 */
public final class SearchBarInputDelegate implements SearchBarPresenter.ActionHandler {
    public final SearchPagePresenter presenter;

    public SearchBarInputDelegate(SearchPagePresenter presenter) {
        this.presenter = presenter;
    }
}
