/*
 * Forwards each load-more event from the list to the page's view model, which refreshes the
 * recommendations. The page is kept, and its view model is looked up on every call.
 */
package com.uc.application.novel.bookshelf.home.page;

import com.norveza.platform.widgets.recycler.adapter.loadmore.LoadMoreDelegate;

class BookShelfLoadMoreListener implements LoadMoreDelegate.OnLoadMoreListener {
    final BookShelfNativePage page;

    BookShelfLoadMoreListener(BookShelfNativePage page) {
        this.page = page;
    }

    @Override
    public void onLoadMore() {

        BookShelfNativePage.getViewModel(page).refreshRecommend();
    }
}
