/*
 * Applies a shelf resource update to the Syq adapter. A successful result with data replaces the
 * items with the holder's list and records the holder's index as the Syq source type. An error or
 * empty result ends by marking load-more failed, and any other state marks load-more complete.
 */
package com.uc.application.novel.bookshelf.home.page;

import com.uc.application.novel.bookshelf.base.BookShelfResource;
import com.uc.application.novel.bookshelf.base.ValueNotifier;

import app.datalist.IndexedListHolder;

class BookShelfResourceCallback extends ValueNotifier {

    final BookShelfNativePage page;

    BookShelfResourceCallback(BookShelfNativePage page) {
        this.page = page;
    }

    @Override
    protected void onValueChanged(Object value) {
        BookShelfResource resource = (BookShelfResource) value;
        BookShelfNativePage.peekSyqAdapter(page).getLoadMoreAdapter().loadMoreComplete();
        if (resource.getState() == BookShelfResource.State.SUCCESS && resource.getData() != null) {
            BookShelfNativePage.peekSyqAdapter(page).setItems(((IndexedListHolder) resource.getData()).getList());
            BookShelfNativePage.peekSyqAdapter(page).getLoadMoreAdapter().loadMoreComplete();
            // This index is what the linear layout manager reports as the Syq source type after
            // the next layout pass.
            BookShelfNativePage.setSyqSourceType(page, ((IndexedListHolder) resource.getData()).getIndex());
        } else if (resource.getState() == BookShelfResource.State.ERROR || resource.getState() == BookShelfResource.State.EMPTY) {
            BookShelfNativePage.peekSyqAdapter(page).getLoadMoreAdapter().loadMoreFail();
        } else {
            BookShelfNativePage.peekSyqAdapter(page).getLoadMoreAdapter().loadMoreComplete();
        }
    }
}
