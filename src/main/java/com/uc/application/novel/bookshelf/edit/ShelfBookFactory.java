/*
 * Factory for ordinary book cells in the edit grid: each binder it creates is a ShelfItemDelegate.
 */
package com.uc.application.novel.bookshelf.edit;

import app.bookshelf.delegate.ShelfItemDelegate;
import com.uc.application.novel.bookshelf.base.BookShelfItemBinder;
import com.uc.application.novel.bookshelf.base.BookShelfItemFactory;

class ShelfBookFactory extends BookShelfItemFactory {

    @Override
    protected BookShelfItemBinder createBinder() {
        // A new binder is made on each call, and none is shared.
        return new ShelfItemDelegate();
    }
}
