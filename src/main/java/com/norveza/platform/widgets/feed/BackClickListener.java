/*
 * Scroll listener that asks its LoadMoreRecycleView to load the next page once the last visible
 * row comes within preloadCount of the end.
 */
package com.norveza.platform.widgets.feed;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 监听列表滚动，请求更多数据
 */
class BackClickListener extends RecyclerView.OnScrollListener {
    final LoadMoreRecycleView loadMoreView;

    BackClickListener(LoadMoreRecycleView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // Skipped while a load is running, so one approach to the end starts only one request
        // until setLoadResult clears loadingMore.
        if (loadMoreView.loadingMore) return;
        if (loadMoreView.hasMoreData && loadMoreView.footerVisible) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                int totalItemCount = loadMoreView.wrapperAdapter.getItemCount();
                // Example: with 20 rows in the wrapper, footer included, and preloadCount 3,
                // loading starts once row 17 or later is visible.
                if (lastVisibleItem >= totalItemCount - loadMoreView.preloadCount) {
                    // 获取数据
                    loadMoreView.startLoadMore();
                }
            }
        }
    }
}
