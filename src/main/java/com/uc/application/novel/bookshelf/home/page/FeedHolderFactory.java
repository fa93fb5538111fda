/*
 * Supplies a new AddBookItemDelegate as the binder for AddBookData rows, which
 * BookShelfItemTypeProvider maps to view type 2.
 */
package com.uc.application.novel.bookshelf.home.page;

import com.uc.application.novel.bookshelf.base.BookShelfItemBinder;
import com.uc.application.novel.bookshelf.base.BookShelfItemFactory;

import app.bookshelf.delegate.AddBookItemDelegate;

class FeedHolderFactory extends BookShelfItemFactory {
    @Override
    protected BookShelfItemBinder createBinder() {
        return new AddBookItemDelegate();
    }

    public FeedHolderFactory() {}
}
