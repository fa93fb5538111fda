/*
 * Supplies PostItemAdapterItem binders for item type 2, which SyqItemTypeResolver gives to post
 * items not matched by a banner template.
 */
package com.uc.application.novel.bookshelf.home.page;

import com.uc.application.novel.bookshelf.base.BookShelfItemBinder;
import com.uc.application.novel.bookshelf.base.BookShelfItemFactory;

import app.bookshelf.delegate.PostItemAdapterItem;

class PostItemFactory extends BookShelfItemFactory {
    @Override
    protected BookShelfItemBinder createBinder() {
        return new PostItemAdapterItem();
    }

    public PostItemFactory() {}
}
