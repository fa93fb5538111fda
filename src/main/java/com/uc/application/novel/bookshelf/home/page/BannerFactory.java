/*
 * Supplies SyqBannerDelegate binders for item type 3, the type SyqItemTypeResolver gives to
 * LiteBookshopBanner data.
 */
package com.uc.application.novel.bookshelf.home.page;

import com.uc.application.novel.bookshelf.base.BookShelfItemBinder;
import com.uc.application.novel.bookshelf.base.BookShelfItemFactory;

import app.bookshelf.delegate.SyqBannerDelegate;

class BannerFactory extends BookShelfItemFactory {
    @Override
    protected BookShelfItemBinder createBinder() {
        return new SyqBannerDelegate();
    }

    public BannerFactory() {}
}
