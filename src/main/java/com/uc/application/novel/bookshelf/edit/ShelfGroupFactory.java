/*
 * Factory for group cells in the edit grid: each binder it creates is a GroupItemDelegate.
 */
package com.uc.application.novel.bookshelf.edit;

import app.bookshelf.delegate.GroupItemDelegate;
import com.uc.application.novel.bookshelf.base.BookShelfItemBinder;
import com.uc.application.novel.bookshelf.base.BookShelfItemFactory;

class ShelfGroupFactory extends BookShelfItemFactory {

    @Override
    protected BookShelfItemBinder createBinder() {
        // A new binder is made on each call, and none is shared.
        return new GroupItemDelegate();
    }
}
