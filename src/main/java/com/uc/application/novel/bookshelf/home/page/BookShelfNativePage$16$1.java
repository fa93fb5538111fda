package com.uc.application.novel.bookshelf.home.page;

import com.uc.application.novel.bookshelf.base.BookShelfResource;
import com.uc.application.novel.bookshelf.home.data.repository.SyqStyleHelper;

import recycler.adapter.BaseRecyclerAdapter;
import app.datalist.IndexedListHolder;
import bookshelf.stat.BookShelfStatHelper;

class BookShelfNativePage$16$1 implements Runnable {
    final MarkdownConfig callback;
    final BookShelfResource resource;

    BookShelfNativePage$16$1(MarkdownConfig callback, BookShelfResource resource) {
        this.callback = callback;
        this.resource = resource;
    }

    /**
     * Expects IndexedListHolder data. After replacing the items it scrolls to the top and stores
     * the holder index as syqSourceType; setSyqSourceType takes the index as given.
     */
    @Override
    public void run() {
        MarkdownConfig callback = this.callback;
        BaseRecyclerAdapter adapter = BookShelfNativePage.peekSyqAdapter(callback.page);
        IndexedListHolder holderData = (IndexedListHolder) resource.getData();
        adapter.setItems(holderData.getList());
        BookShelfNativePage page = callback.page;
        page.scrollToTop();
        BookShelfNativePage.peekSyqAdapter(page).getLoadMoreAdapter().setLoadMoreEnabled(true);
        BookShelfNativePage.setSyqSourceType(page, holderData.getIndex());
        if (SyqStyleHelper.isSheetStyle()) {
            page.changeToSheetStyle();
            BookShelfStatHelper.reportStatusThree();
        } else {
            page.changeToSyqFeedStyle();
        }
    }
}
