/*
 * Supplies a new ShelfItemDelegate as the binder for ShelfItem rows, which
 * BookShelfItemTypeProvider maps to view type 1.
 */
package com.uc.application.novel.bookshelf.home.page;

import com.uc.application.novel.bookshelf.base.BookShelfItemBinder;
import com.uc.application.novel.bookshelf.base.BookShelfItemFactory;

import app.bookshelf.delegate.ShelfItemDelegate;

class ShelfItemHolderFactory extends BookShelfItemFactory {
    @Override
    protected BookShelfItemBinder createBinder() {
        return new ShelfItemDelegate();
    }

    public ShelfItemHolderFactory() {}
}
