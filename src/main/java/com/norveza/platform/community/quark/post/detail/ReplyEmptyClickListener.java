/*
 * When clicked, asks the ReplyListAdapter's tab listener for a reply action with no view, reply or
 * parent, then records a comment-create click for the adapter's post.
 */
package com.norveza.platform.community.quark.post.detail;

import android.content.Context;
import android.view.View;

import app.community.style.PostTrackUtils;

final class ReplyEmptyClickListener implements View.OnClickListener {
    final ReplyListAdapter adapter;
    final Context context;

    ReplyEmptyClickListener(ReplyListAdapter replyListAdapter, Context context) {
        this.adapter = replyListAdapter;
        this.context = context;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PostDetailCallback tabListener = adapter.getTabListener();
        if (tabListener != null) {
            tabListener.onReplyAction(null, null, null);
        }
        // The tracking call runs even when no tab listener is set.
        PostTrackUtils.trackCommentCreateClick(adapter.getPostInfo());
    }
}
