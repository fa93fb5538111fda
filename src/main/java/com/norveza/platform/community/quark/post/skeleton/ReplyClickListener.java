/*
 * Opens the comment input as a reply to a clicked reply item, together with an input callback that
 * carries the item's vertical position.
 */
package com.norveza.platform.community.quark.post.skeleton;

import com.norveza.platform.community.quark.post.bean.ReplyInfo;
import com.norveza.platform.community.quark.post.reply.ReplyItemView;

/**
 * 评论点击
 */
public final class ReplyClickListener implements ReplyItemView.ReplyEventListener {
    public final CommunicationSkeletonView.ReplyTab owner;

    public ReplyClickListener(CommunicationSkeletonView.ReplyTab owner) {
        this.owner = owner;
    }

    @Override
    public final void onReplyEvent(ReplyItemView view, ReplyInfo reply, ReplyInfo parentReply) {
        CommunicationSkeletonView.ReplyTab tab = this.owner;
        tab.getClass();
        int top = view.getTop();
        CommunicationSkeletonView skeletonView = tab.outer;
        // The offset adds the item's top within its parent, the content pager's top and the item's
        // height to give the item's bottom edge; e.g. 120 + 300 + 80 = 500.
        int offset = top + skeletonView.contentPager.getTop() + view.getHeight();
        // Unlike the toolbar paths, this path passes a callback adapter built from the tab and the
        // computed offset.
        skeletonView.openCommentInput(null, reply, parentReply, new InputCallbackAdapter(tab, offset));
    }
}
