/*
 * Click handler used on each DiscoveryRankWidget row: it looks up the SearchSuggestListener when
 * clicked and calls onSuggestShow.
 */
package com.norveza.platform.search.template;

import android.view.View;

import locator.ServiceLocator;

import search.callback.SearchSuggestListener;

class RankWidgetClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        SearchSuggestListener searchListener = ServiceLocator.get(SearchSuggestListener.class);
        searchListener.onSuggestShow();
    }
}
