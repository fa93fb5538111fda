/*
 * Receives syq list results. It always stops the header's refresh animation. Only a SUCCESS whose
 * holder has a non-null, non-empty list goes on, once the syq recycler is out of layout. That list
 * replaces the syq adapter's items, load more is enabled again, and the page switches to sheet or
 * feed style as SyqStyleHelper reports.
 */
package com.uc.application.novel.bookshelf.home.page;

import com.uc.application.novel.bookshelf.home.data.repository.SyqStyleHelper;
import bookshelf.stat.BookShelfStatHelper;

import com.uc.application.novel.bookshelf.base.BookShelfAdapter;

import com.uc.application.novel.bookshelf.base.BookShelfResource;
import com.uc.application.novel.bookshelf.base.ValueNotifier;

import app.datalist.IndexedListHolder;

class SyqListObserver extends ValueNotifier {

    final BookShelfNativePage page;

    SyqListObserver(BookShelfNativePage page) {
        this.page = page;
    }

    @Override
    protected void onValueChanged(Object value) {
        BookShelfResource resource = (BookShelfResource) value;
        BookShelfNativePage.getSyqHeader(page).stopRefreshAnimation();
        // Failures, a null holder or an empty list leave the current syq items and style
        // untouched.
        if ((resource.getState() == BookShelfResource.State.SUCCESS) && (resource.getData() != null) && (((IndexedListHolder) resource.getData()).getList() != null) && (!((IndexedListHolder) resource.getData()).getList().isEmpty())) {
            LayoutSafeRunner.runAfterLayout(BookShelfNativePage.getSyqRecycler(page), new Runnable() {
                @Override
                public void run() {
                    BookShelfAdapter syqAdapter = BookShelfNativePage.peekSyqAdapter(page);
                    IndexedListHolder holderData = (IndexedListHolder) resource.getData();
                    syqAdapter.setItems(holderData.getList());
                    // After replacing the items it scrolls to the top and stores the holder index
                    // as syqSourceType; setSyqSourceType takes the index as given.
                    page.scrollToTop();
                    // Load more is enabled again after every successful replacement.
                    BookShelfNativePage.peekSyqAdapter(page).getLoadMoreAdapter().setLoadMoreEnabled(true);
                    BookShelfNativePage.setSyqSourceType(page, holderData.getIndex());
                    // Status three is reported only on the switch to sheet style.
                    if (SyqStyleHelper.isSheetStyle()) {
                        page.changeToSheetStyle();
                        BookShelfStatHelper.reportStatusThree();
                    } else {
                        page.changeToSyqFeedStyle();
                    }
                }
            });
        }
    }
}
