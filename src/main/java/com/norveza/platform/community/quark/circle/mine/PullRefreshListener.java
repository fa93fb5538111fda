/*
 * Forwards pull-to-refresh gestures on the circle page's recycler to its page controller: pulling
 * down starts a refresh, and pulling up loads more.
 */
package com.norveza.platform.community.quark.circle.mine;

import com.norveza.platform.widgets.pulltorefresh.PullToRefreshBase;
import com.norveza.platform.widgets.recycler.SQRecyclerView;

/**
 * 下拉刷新监听器
 */
class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<SQRecyclerView> {
    final MyCirclePageView pageView;

    PullRefreshListener(MyCirclePageView pageView) {
        this.pageView = pageView;
    }

    /**
     * Reads pageView.pageController at each gesture, not at construction.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SQRecyclerView> refreshView) {
        // 下拉刷新
        pageView.pageController.startRefresh(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SQRecyclerView> refreshView) {
        // 上拉加载更多
        pageView.pageController.loadMore();
    }
}
