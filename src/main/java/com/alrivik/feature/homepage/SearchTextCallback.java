package com.alrivik.feature.homepage;

import com.alrivik.feature.homepage.widget.AbsHomeSearchBar;

import app.function.Function1;

/**
 * Adapts a Function1 callback to handleSearchText for the bound controller and search bar, and
 * always returns null.
 */
public final class SearchTextCallback implements Function1 {
    public final HomeSearchController homeSearchController;
    public final AbsHomeSearchBar searchBar;

    public SearchTextCallback(HomeSearchController homeSearchController, AbsHomeSearchBar searchBar) {
        this.homeSearchController = homeSearchController;
        this.searchBar = searchBar;
    }

    @Override // app.function.Function1
    public final Object invoke(Object obj) {
        // Only a String or null is accepted; any other type throws ClassCastException.
        String text = (String) obj;
        HomeSearchController.handleSearchText(homeSearchController, searchBar, text);
        return null;
    }
}
