/*
 * Pull-to-refresh handler for ChooseCircleMineContentPage. It acts only on pull-up, where it loads
 * the next batch from the page's nextIndex cursor; pull-down does nothing.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.choosecircle;

import android.text.TextUtils;

import com.norveza.platform.widgets.pulltorefresh.PullToRefreshBase;
import com.norveza.platform.widgets.recycler.SQRecyclerView;

class ChooseCircleMineRefreshListener implements PullToRefreshBase.OnRefreshListener<SQRecyclerView> {
    final ChooseCircleMineContentPage page;

    ChooseCircleMineRefreshListener(ChooseCircleMineContentPage page) {
        this.page = page;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<SQRecyclerView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<SQRecyclerView> refreshView) {
        ChooseCircleMineContentPage page = this.page;
        // An empty or null cursor means there is no further batch, so the pull is ignored.
        if (TextUtils.isEmpty(page.nextIndex)) {
            return;
        }
        page.loadCircles(page.nextIndex);
    }
}
