/*
 * Supplies a new SlotItemDelegate as the binder for BookShelfSlotBean rows, which
 * BookShelfItemTypeProvider maps to view type 5.
 */
package com.uc.application.novel.bookshelf.home.page;

import com.uc.application.novel.bookshelf.base.BookShelfItemBinder;
import com.uc.application.novel.bookshelf.base.BookShelfItemFactory;

import app.bookshelf.delegate.SlotItemDelegate;

class SlotBeanHolderFactory extends BookShelfItemFactory {
    @Override
    protected BookShelfItemBinder createBinder() {
        return new SlotItemDelegate();
    }

    public SlotBeanHolderFactory() {}
}
