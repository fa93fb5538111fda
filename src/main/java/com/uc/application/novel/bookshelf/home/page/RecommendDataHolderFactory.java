/*
 * Supplies a new GuestDetectorDelegate as the binder for ShelfDiffResult rows, which
 * BookShelfItemTypeProvider maps to view type 11.
 */
package com.uc.application.novel.bookshelf.home.page;

import com.uc.application.novel.bookshelf.base.BookShelfItemBinder;
import com.uc.application.novel.bookshelf.base.BookShelfItemFactory;

import app.bookshelf.delegate.GuestDetectorDelegate;

class RecommendDataHolderFactory extends BookShelfItemFactory {
    @Override
    protected BookShelfItemBinder createBinder() {
        return new GuestDetectorDelegate();
    }

    public RecommendDataHolderFactory() {}
}
