/*
 * Supplies a new LocalBookAddAdapter as the binder for LocalBookAddItem rows, which
 * BookShelfItemTypeProvider maps to view type 13.
 */
package com.uc.application.novel.bookshelf.home.page;

import com.uc.application.novel.bookshelf.base.BookShelfItemBinder;
import com.uc.application.novel.bookshelf.base.BookShelfItemFactory;

import app.bookshelf.delegate.LocalBookAddAdapter;

class CloudDriveHolderFactory extends BookShelfItemFactory {
    @Override
    protected BookShelfItemBinder createBinder() {
        return new LocalBookAddAdapter();
    }

    public CloudDriveHolderFactory() {}
}
