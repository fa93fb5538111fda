/*
 * Task that converts a raw item list into photo items through the presenter and stamps each with
 * the source tag. It then posts the resulting list back to the presenter to be applied.
 */
package com.alrivik.feature.searchpage.searchbar;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import searchitem.SearchResultItem;

public final class SearchResultTagTask implements Runnable {
    public final SearchBarPresenter owner;
    public final List items;
    public final String source;

    public SearchResultTagTask(SearchBarPresenter owner, List items, String source) {
        this.owner = owner;
        this.items = items;
        this.source = source;
    }

    @Override
    public final void run() {
        List itemList = items;
        SearchBarPresenter searchBarPresenter = owner;
        List uploadItems = searchBarPresenter.parsePhotoItems(itemList, false);
        // An empty result posts nothing, so the presenter never applies an empty list from here.
        if (!uploadItems.isEmpty()) {
            // Unchecked cast of the raw list; an element that is not a SearchResultItem throws
            // ClassCastException.
            for (SearchResultItem item : (List<SearchResultItem>) uploadItems) {
                item.setSourceTag(source);
            }
            ThreadManager.post(() -> SearchBarPresenter.applyFileList(searchBarPresenter, uploadItems));
        }
    }
}
