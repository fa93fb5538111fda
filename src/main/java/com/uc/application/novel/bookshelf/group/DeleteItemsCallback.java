/*
 * Runs when the delete dialog reports back: it passes the item list through ungroupAll2 and
 * reports the result as deleted books, then notifies the shelf refresh listener and reloads the
 * page from its stored group id.
 */
package com.uc.application.novel.bookshelf.group;

import android.webkit.ValueCallback;

import app.bookshelf.BookShelfItemsKt;

import bookshelf.BookShelfTracer2;

import java.util.List;

class DeleteItemsCallback implements ValueCallback<Boolean> {
    final ShelfGroupManagerPage page;
    final List items;

    DeleteItemsCallback(ShelfGroupManagerPage page, List items) {
        this.page=page;
        this.items=items;
    }

    @Override
    public void onReceiveValue(Boolean value) {
        BookShelfTracer2.reportDeleteBooks(BookShelfItemsKt.ungroupAll2(items));
        ShelfGroupManagerPage.refreshAfterChange(page);
    }
}
