/*
 * Adapts a search text callback to Function1. invoke forwards the text to
 * HomepageController2.onSearchTextChanged, together with the controller and search bar captured at
 * construction, and returns null.
 */
package com.alrivik.feature.homepage;

import com.alrivik.feature.homepage.widget.AbsHomeSearchBar;

import app.function.Function1;

public final class SearchTextCallback implements Function1 {
    public final HomepageController2 homeSearchController;
    public final AbsHomeSearchBar searchBar;

    public SearchTextCallback(HomepageController2 homeSearchController, AbsHomeSearchBar searchBar) {
        this.homeSearchController = homeSearchController;
        this.searchBar = searchBar;
    }

    @Override // app.function.Function1
    public final Object invoke(Object obj) {
        // A non-String argument throws ClassCastException, while null passes through as a null
        // text.
        String text = (String) obj;
        HomepageController2.onSearchTextChanged(homeSearchController, searchBar, text);
        return null;
    }
}
