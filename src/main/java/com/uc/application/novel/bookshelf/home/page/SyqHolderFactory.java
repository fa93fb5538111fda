/*
 * Supplies a new OperateTitleItem as the binder for OperateTitleData rows, which
 * BookShelfItemTypeProvider maps to view type 9.
 */
package com.uc.application.novel.bookshelf.home.page;

import com.uc.application.novel.bookshelf.base.BookShelfItemBinder;
import com.uc.application.novel.bookshelf.base.BookShelfItemFactory;

import app.bookshelf.delegate.OperateTitleItem;

class SyqHolderFactory extends BookShelfItemFactory {
    @Override
    protected BookShelfItemBinder createBinder() {
        return new OperateTitleItem();
    }

    public SyqHolderFactory() {}
}
