/*
 * Feeds list scroll events back into BookmarkBarView. Every scroll records the visible window, and
 * a touch scroll hides the keyboard. When scrolling stops, it may request more bookmarks and
 * always saves the scroll position.
 */
package com.alrivik.feature.bookmarkhis.bookmark;

import android.widget.AbsListView;

import com.ucweb.common.util.SystemUtil;

import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkMerge;

import history.HistorySyncManager;

class BookmarkBarScrollListener implements AbsListView.OnScrollListener {
    final BookmarkBarView bookmarkBarView;

    BookmarkBarScrollListener(BookmarkBarView bookmarkBarView) {
        this.bookmarkBarView = bookmarkBarView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        BookmarkBarView.setFirstVisibleItem(this.bookmarkBarView, firstVisibleItem);
        BookmarkBarView.setVisibleItemCount(this.bookmarkBarView, visibleItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // State 1 is AbsListView.SCROLL_STATE_TOUCH_SCROLL, so the keyboard is dismissed as soon
        // as a finger starts dragging the list.
        if (1 == scrollState) {
            SystemUtil.hideKeyboard(BookmarkBarView.getContext(this.bookmarkBarView),
                    BookmarkBarView.getScrollTag(this.bookmarkBarView));
        }
        // State 0 is SCROLL_STATE_IDLE, so both the load-more check and the position save wait
        // until scrolling has stopped.
        if (scrollState == 0) {
            // canScrollVertically(1) is false only when the list can't move further down. More
            // bookmarks are requested only at the bottom, with paging enabled and a listener set.
            if (BookmarkMerge.isPageSelectEnabled()
                    && !view.canScrollVertically(1)
                    && BookmarkBarView.getLoadMoreListener(this.bookmarkBarView) != null) {
                BookmarkBarView.getLoadMoreListener(this.bookmarkBarView).onLoadMoreBookmark();
            }
            // The key passed is the page key with the sort key appended.
            HistorySyncManager.getInstance().updateScrollPosition(
                    BookmarkBarView.getPageKey(this.bookmarkBarView)
                            + BookmarkBarView.getSortKey(this.bookmarkBarView));
        }
    }
}
