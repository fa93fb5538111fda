/*
 * Forwards pull-up (load-more) callbacks from the list widget to the owning TagSquareContentPage's
 * onLoadMore; pull-down callbacks do nothing, and the page disables pull refresh anyway.
 */
package com.norveza.platform.community.quark.tag.square.list;

import com.norveza.platform.widgets.pulltorefresh.PullToRefreshBase;
import com.norveza.platform.widgets.recycler.SQRecyclerView;

class PageRefreshListener implements PullToRefreshBase.OnRefreshListener<SQRecyclerView> {
    final TagSquareContentPage page;

    PageRefreshListener(TagSquareContentPage page) {
        this.page = page;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SQRecyclerView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SQRecyclerView> refreshView) {
        page.onLoadMore();
    }
}
