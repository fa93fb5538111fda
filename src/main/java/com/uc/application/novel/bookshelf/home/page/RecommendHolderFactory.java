/*
 * Supplies a new RecommendTitleDelegate as the binder for BookShelfRecommendData rows, which
 * BookShelfItemTypeProvider maps to view type 3.
 */
package com.uc.application.novel.bookshelf.home.page;

import com.uc.application.novel.bookshelf.base.BookShelfItemBinder;
import com.uc.application.novel.bookshelf.base.BookShelfItemFactory;

import app.bookshelf.delegate.RecommendTitleDelegate;

class RecommendHolderFactory extends BookShelfItemFactory {
    @Override
    protected BookShelfItemBinder createBinder() {
        return new RecommendTitleDelegate();
    }

    public RecommendHolderFactory() {}
}
