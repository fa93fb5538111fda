/*
 * Supplies a new DisguiseEntryAdapter as the binder for BookShelfItemData rows, which
 * BookShelfItemTypeProvider maps to view type 14.
 */
package com.uc.application.novel.bookshelf.home.page;

import com.uc.application.novel.bookshelf.base.BookShelfItemBinder;
import com.uc.application.novel.bookshelf.base.BookShelfItemFactory;

import app.bookshelf.delegate.DisguiseEntryAdapter;

class SlotHolderFactory extends BookShelfItemFactory {
    @Override
    protected BookShelfItemBinder createBinder() {
        return new DisguiseEntryAdapter();
    }

    public SlotHolderFactory() {}
}
