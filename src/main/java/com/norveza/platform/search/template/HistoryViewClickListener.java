/*
 * Forwards each tap to whatever SearchSuggestListener ServiceLocator returns at click time, asking
 * it to show suggestions.
 */
package com.norveza.platform.search.template;

import android.view.View;

import locator.ServiceLocator;

import search.callback.SearchSuggestListener;

class HistoryViewClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        SearchSuggestListener searchSuggestListener = ServiceLocator.get(SearchSuggestListener.class);
        searchSuggestListener.onSuggestShow();
    }
}
