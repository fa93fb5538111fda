/*
 * Supplies a new RecommendItemDelegate as the binder for RecommendBook rows, which
 * BookShelfItemTypeProvider maps to view type 4.
 */
package com.uc.application.novel.bookshelf.home.page;

import com.uc.application.novel.bookshelf.base.BookShelfItemBinder;
import com.uc.application.novel.bookshelf.base.BookShelfItemFactory;

import app.bookshelf.delegate.RecommendItemDelegate;

class RecommendBookHolderFactory extends BookShelfItemFactory {
    @Override
    protected BookShelfItemBinder createBinder() {
        return new RecommendItemDelegate();
    }

    public RecommendBookHolderFactory() {}
}
