/*
 * Click callback for the interactive empty view: it opens the comment input on the repository's
 * current reply, used as both reply and parent, and records a comment-create tracking event.
 */
package com.norveza.platform.community.quark.post.skeleton;

import android.view.View;

import app.community.style.PostTrackUtils;
import app.function.Function1;

import com.norveza.platform.community.quark.post.bean.ReplyInfo;

public final class SkeletonInvokeListener implements Function1 {
    public final InteractiveEmptyViewFactory owner;

    public SkeletonInvokeListener(InteractiveEmptyViewFactory owner) {
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object value) {
        View view = (View) value;
        // The skeleton view is reached through the factory's tab holder.
        CommunicationSkeletonView.ReplyTab tab = owner.holder;
        CommunicationSkeletonView skeletonView = tab.outer;
        ReplyInfo reply = skeletonView.replyDataRepo.getReply();
        skeletonView.openCommentInput(null, reply, skeletonView.replyDataRepo.getReply(), null);
        PostTrackUtils.trackCommentCreateClick(skeletonView.replyDataRepo.getPost());
        return null;
    }
}
