/*
 * Supplies a new LoginTipItem as the binder for LoginTip rows, which BookShelfItemTypeProvider
 * maps to view type 10.
 */
package com.uc.application.novel.bookshelf.home.page;

import com.uc.application.novel.bookshelf.base.BookShelfItemBinder;
import com.uc.application.novel.bookshelf.base.BookShelfItemFactory;

import app.bookshelf.delegate.LoginTipItem;

class TopicHolderFactory extends BookShelfItemFactory {
    @Override
    protected BookShelfItemBinder createBinder() {
        return new LoginTipItem();
    }

    public TopicHolderFactory() {}
}
