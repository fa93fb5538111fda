/*
 * Supplies MultiImageBannerItem binders for item type 5, which SyqItemTypeResolver gives to post
 * items whose activity-banner template names the multi-image banner.
 */
package com.uc.application.novel.bookshelf.home.page;

import com.uc.application.novel.bookshelf.base.BookShelfItemBinder;
import com.uc.application.novel.bookshelf.base.BookShelfItemFactory;

import app.bookshelf.delegate.MultiImageBannerItem;

class MultiImageBannerFactory extends BookShelfItemFactory {

    @Override
    protected BookShelfItemBinder createBinder() {
        return new MultiImageBannerItem();
    }

    public MultiImageBannerFactory() {}

}
