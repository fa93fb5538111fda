/*
 * Bookshelf adapter for the feed list that adds no behaviour of its own. It passes the item layout
 * provider, which maps items to view types and factories, and both lifecycle dispatchers straight
 * to BookShelfAdapter.
 */
package com.uc.application.novel.bookshelf.home.page;

import com.uc.application.novel.bookshelf.base.BookShelfAdapter;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher2;

import recycler.adapter.ItemLayoutProvider;

public class BookShelfFeedAdapter extends BookShelfAdapter {
    public BookShelfFeedAdapter(ItemLayoutProvider provider,
                                LifecycleDispatcher2 dispatcher,
                                LifecycleDispatcher listener) {
        super(provider, dispatcher, listener);
    }
}
