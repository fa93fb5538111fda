/*
 * Watches a horizontal RecyclerView in a BookRankTemplate.BookRankView. Each time scrolling
 * settles, it hides the view's flatEdgeView once the end is reached and then asks the view to
 * refresh exposure.
 */
package com.bravadex.android.templates.qk.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class BookRankScrollListener extends RecyclerView.OnScrollListener {

    final BookRankTemplate.BookRankView bookRankView;

    BookRankScrollListener(BookRankTemplate.BookRankView bookRankView) {
        this.bookRankView = bookRankView;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int scrollOffset = recyclerView.computeHorizontalScrollOffset();
            int scrollExtent = recyclerView.computeHorizontalScrollExtent();
            int scrollRange = recyclerView.computeHorizontalScrollRange();
            // True when the right edge of the visible window meets the end of the content. For
            // example, offset 700 + extent 300 >= range 1000 hides the edge, while offset 600
            // would keep it visible.
            boolean scrollReachEnd = scrollOffset + scrollExtent >= scrollRange;
            if (bookRankView.flatEdgeView != null) {
                bookRankView.flatEdgeView.setVisibility(scrollReachEnd ? View.GONE : View.VISIBLE);
            }
            bookRankView.refreshExposure();
        }
    }
}
