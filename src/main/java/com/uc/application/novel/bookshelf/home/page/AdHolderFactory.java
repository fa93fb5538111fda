/*
 * Supplies a new GroupItemDelegate as the binder for BookGroup rows, which
 * BookShelfItemTypeProvider maps to view type 7.
 */
package com.uc.application.novel.bookshelf.home.page;

import com.uc.application.novel.bookshelf.base.BookShelfItemBinder;
import com.uc.application.novel.bookshelf.base.BookShelfItemFactory;

import app.bookshelf.delegate.GroupItemDelegate;

class AdHolderFactory extends BookShelfItemFactory {
    @Override
    protected BookShelfItemBinder createBinder() {
        return new GroupItemDelegate();
    }

    public AdHolderFactory() {}
}
