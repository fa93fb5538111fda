/*
 * Lets a double click on the feed header's indicator scroll the bookshelf page back to its top
 * through the page's scrollToTop.
 */
package com.uc.application.novel.bookshelf.home.page;

import com.norveza.platform.community.quark.feed.widget.PostFeedHeaderView;

class BookShelfHeaderCallback implements PostFeedHeaderView.IndicatorDoubleClickListener {

    final BookShelfNativePage page;

    BookShelfHeaderCallback(BookShelfNativePage page) {
        this.page = page;
    }

    @Override
    public void onDoubleClick() {
        page.scrollToTop();
    }
}
