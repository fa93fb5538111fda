/*
 * Turns the reply list's load-more event into a non-refresh load request to the reply repository
 * for one tab position.
 */
package com.norveza.platform.community.quark.post.skeleton;

import com.norveza.platform.widgets.feed.LoadMoreRecycleView;

public final class LoadMoreListener implements LoadMoreRecycleView.OnLoadMoreListener {
    public final CommunicationSkeletonView.ReplyTab owner;
    public final int position;

    public LoadMoreListener(CommunicationSkeletonView.ReplyTab owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onLoadMore(LoadMoreRecycleView view) {
        // Passing false makes the fetch continue from the next item index stored in this tab's
        // load state.
        owner.outer.replyDataRepo.requestLoad(position, false);
    }
}
