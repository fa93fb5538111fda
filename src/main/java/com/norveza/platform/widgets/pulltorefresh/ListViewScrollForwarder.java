/*
 * Sits in the ListView's own scroll listener slot for a PullToRefreshListView. It starts a load
 * when scrolling goes idle or flings while the list is at its bottom and pull-load is enabled. It
 * also passes every event on to the listener stored on that view.
 */
package com.norveza.platform.widgets.pulltorefresh;

import android.widget.AbsListView;

/**
 * 转发列表滚动事件，滚动到底部时触发加载
 */
class ListViewScrollForwarder implements AbsListView.OnScrollListener {

    final PullToRefreshListView listView;

    ListViewScrollForwarder(PullToRefreshListView listView) {
        this.listView = listView;
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
                         final int totalItemCount) {
        if (listView.onScrollListener != null) {
            listView.onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // The load is started before the outer listener hears about the state change, so that
        // listener already sees the loading state.
        if (listView.isPullLoadEnabled() && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) && listView.isReadyForPullUp()) {
            listView.startPullLoading();
        }
        if (listView.onScrollListener != null) {
            listView.onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }
}
