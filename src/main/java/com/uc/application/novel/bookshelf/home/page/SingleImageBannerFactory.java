/*
 * Supplies SingleImageBannerItem binders for item type 4, which SyqItemTypeResolver gives to post
 * items whose activity-banner template names the single-image banner.
 */
package com.uc.application.novel.bookshelf.home.page;

import com.uc.application.novel.bookshelf.base.BookShelfItemBinder;
import com.uc.application.novel.bookshelf.base.BookShelfItemFactory;

import app.bookshelf.delegate.SingleImageBannerItem;

class SingleImageBannerFactory extends BookShelfItemFactory {

    @Override
    protected BookShelfItemBinder createBinder() {
        return new SingleImageBannerItem();
    }

    public SingleImageBannerFactory() {}

}
