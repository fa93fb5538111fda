/*
 * When clicked, asks the PostDetailAdapter's action listener for a reply action with no view,
 * reply or parent, then records a comment-create click for the adapter's current post.
 */
package com.norveza.platform.community.quark.post.detail.adapter;

import android.view.View;

import com.norveza.platform.community.quark.post.detail.PostDetailCallback;

import app.community.style.PostTrackUtils;

final class PostRefreshClickListener implements View.OnClickListener {
    final PostDetailAdapter adapter;

    PostRefreshClickListener(PostDetailAdapter postDetailAdapter) {
        this.adapter = postDetailAdapter;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PostDetailCallback actionListener = adapter.getActionListener();
        if (actionListener != null) {
            actionListener.onReplyAction(null, null, null);
        }
        // This tracking runs even when no action listener is set.
        PostTrackUtils.trackCommentCreateClick(adapter.getPost());
    }
}
