/*
 * Handles a StatefulLayout retry by calling the ReplyListAdapter's requestMoreReplies, so retrying
 * runs the request for more replies again.
 */
package com.norveza.platform.community.quark.post.detail;

import android.content.Context;

import com.norveza.platform.widgets.stateful.StatefulLayout;

final class ReplyRetryListener implements StatefulLayout.OnRetryListener {
    final ReplyListAdapter adapter;
    final Context context;

    ReplyRetryListener(ReplyListAdapter replyListAdapter, Context context) {
        this.adapter = replyListAdapter;
        this.context = context;
    }

    @Override // com.norveza.platform.widgets.stateful.StatefulLayout.OnRetryListener
    public final void onRetry() {
        adapter.requestMoreReplies();
    }
}
