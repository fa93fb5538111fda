/*
 * Retry handler for a reply tab's stateful layout: it shows the loading view and requests a
 * non-refresh load for the tab's position.
 */
package com.norveza.platform.community.quark.post.skeleton;

import com.norveza.platform.widgets.stateful.StatefulLayout;

public final class StatefulRetryListener implements StatefulLayout.OnRetryListener {
    public final CommunicationSkeletonView.ReplyTab owner;
    public final int position;

    public StatefulRetryListener(CommunicationSkeletonView.ReplyTab owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onRetry() {
        CommunicationSkeletonView.ReplyTab tab = this.owner;
        tab.statefulLayout.showLoadingView();
        // The state for this index is reused, so the retry continues from its stored next item
        // index.
        tab.outer.replyDataRepo.requestLoad(position, false);
    }
}
