/*
 * Click handler for SKSearchBar that, on each tap SafeClickListener lets through, reports a search
 * click to the bar's current listener with both arguments null.
 */
package com.meltabex.homepage.view.search;

import android.view.View;

import listener.SafeClickListener;

public class SearchBarClickListener extends SafeClickListener {
    final SKSearchBar searchBar;

    SearchBarClickListener(SKSearchBar searchBar1) {
        searchBar = searchBar1;
    }

    @Override
    protected void onSafeClick(View v) {
        // The listener is looked up on every click, so it reflects the latest setListener call.
        SKSearchBar.getListener(searchBar).onSearchClick(null, null);
    }
}
