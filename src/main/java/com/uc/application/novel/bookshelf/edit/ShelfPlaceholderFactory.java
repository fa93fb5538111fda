/*
 * Factory for BookShelfItemData cells (type 3) in the edit grid: each binder it creates is a
 * DisguiseEntryAdapter.
 */
package com.uc.application.novel.bookshelf.edit;

import app.bookshelf.delegate.DisguiseEntryAdapter;
import com.uc.application.novel.bookshelf.base.BookShelfItemBinder;
import com.uc.application.novel.bookshelf.base.BookShelfItemFactory;

class ShelfPlaceholderFactory extends BookShelfItemFactory {

    @Override
    protected BookShelfItemBinder createBinder() {
        // A new binder is made on each call, and none is shared.
        return new DisguiseEntryAdapter();
    }
}
