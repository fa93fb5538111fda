/*
 * Asks the bookmark window's listener to load more bookmarks when the user stops scrolling at the
 * bottom of the list.
 */
package com.alrivik.feature.bookmarkhis.bookmark.view

import android.widget.AbsListView

class BookmarkListScrollListener(private val window: LocalBookmarkWindow) : AbsListView.OnScrollListener {
    override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
    }

    override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // canScrollVertically(1) is false once the list cannot move further down; when no
            // listener is set, this does nothing.
            if (!view!!.canScrollVertically(1)) {
                window.openItemListener?.onLoadMoreBookmark()
            }
        }
    }
}
