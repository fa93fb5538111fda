/*
 * Supplies a new MultiAccountDetectorDelegate as the binder for AccountDetectorState rows, which
 * BookShelfItemTypeProvider maps to view type 12.
 */
package com.uc.application.novel.bookshelf.home.page;

import com.uc.application.novel.bookshelf.base.BookShelfItemBinder;
import com.uc.application.novel.bookshelf.base.BookShelfItemFactory;

import app.bookshelf.delegate.MultiAccountDetectorDelegate;

class DetectorStateHolderFactory extends BookShelfItemFactory {
    @Override
    protected BookShelfItemBinder createBinder() {
        return new MultiAccountDetectorDelegate();
    }

    public DetectorStateHolderFactory() {}
}
