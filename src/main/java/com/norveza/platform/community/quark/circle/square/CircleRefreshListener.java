package com.norveza.platform.community.quark.circle.square;

import com.norveza.platform.widgets.pulltorefresh.PullToRefreshBase;
import com.norveza.platform.widgets.recycler.SQRecyclerView;

class CircleRefreshListener implements PullToRefreshBase.OnRefreshListener<SQRecyclerView> {

    final CircleSquareContentPage page;

    CircleRefreshListener(CircleSquareContentPage page) {
        this.page = page;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SQRecyclerView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SQRecyclerView> refreshView) {
        CircleSquareContentPage.loadMore(page);
    }
}
