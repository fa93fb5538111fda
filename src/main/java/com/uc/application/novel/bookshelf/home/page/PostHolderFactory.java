/*
 * Supplies a new BannerItemDelegate as the binder for BannerData2 rows, which
 * BookShelfItemTypeProvider maps to view type 8.
 */
package com.uc.application.novel.bookshelf.home.page;

import com.uc.application.novel.bookshelf.base.BookShelfItemBinder;
import com.uc.application.novel.bookshelf.base.BookShelfItemFactory;

import app.bookshelf.delegate.BannerItemDelegate;

class PostHolderFactory extends BookShelfItemFactory {
    @Override
    protected BookShelfItemBinder createBinder() {
        return new BannerItemDelegate();
    }

    public PostHolderFactory() {}
}
