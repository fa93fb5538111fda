/*
 * Supplies HotTopicBannerItem binders for item type 1, the type SyqItemTypeResolver gives to
 * BookShelfSyqHotTopics data.
 */
package com.uc.application.novel.bookshelf.home.page;

import com.uc.application.novel.bookshelf.base.BookShelfItemBinder;
import com.uc.application.novel.bookshelf.base.BookShelfItemFactory;

import app.bookshelf.delegate.HotTopicBannerItem;

class HotTopicsFactory extends BookShelfItemFactory {
    @Override
    protected BookShelfItemBinder createBinder() {
        return new HotTopicBannerItem();
    }

    public HotTopicsFactory() {}
}
