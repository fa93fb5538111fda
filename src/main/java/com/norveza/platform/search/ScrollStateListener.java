/*
 * Tells the registered SearchSuggestListener when the user starts dragging the RecyclerView this
 * listener is attached to. SearchPageView attaches it to the suggestion list.
 */
package com.norveza.platform.search;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import search.callback.SearchSuggestListener;
import locator.ServiceLocator;

class ScrollStateListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // Only the start of a drag triggers the callback; the settling and idle states are
        // ignored.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            SearchSuggestListener listener = ServiceLocator.get(SearchSuggestListener.class);
            listener.onSuggestShow();
        }
    }

    public ScrollStateListener() {
    }
}
