/*
 * Routes the history list's pull-to-refresh gestures to the page: pulling down reloads the data
 * through refreshData, and pulling up fetches more through loadMore. It only holds the page, and
 * all the work happens there.
 */
package com.alrivik.feature.readingcenter.history;

import com.norveza.platform.widgets.pulltorefresh.PullToRefreshBase;
import com.norveza.platform.widgets.recycler.SQRecyclerView;

public final class HistoryRefreshListener implements PullToRefreshBase.OnRefreshListener<SQRecyclerView> {
    final NativeNovelHistoryPage page;

    HistoryRefreshListener(NativeNovelHistoryPage page) {
        this.page = page;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SQRecyclerView> pullToRefreshBase) {
        page.refreshData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SQRecyclerView> pullToRefreshBase) {
        page.loadMore();
    }
}
