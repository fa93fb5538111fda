/*
 * Forwards reply item events to the PostDetailAdapter's action listener unchanged, in the same way
 * as ReplyItemListener.
 */
package com.norveza.platform.community.quark.post.detail.adapter;

import com.norveza.platform.community.quark.post.bean.ReplyInfo;
import com.norveza.platform.community.quark.post.detail.PostDetailCallback;
import com.norveza.platform.community.quark.post.reply.ReplyItemView;

final class ReplyItemListener2 implements ReplyItemView.ReplyEventListener {
    final PostDetailAdapter adapter;

    ReplyItemListener2(PostDetailAdapter postDetailAdapter) {
        this.adapter = postDetailAdapter;
    }

    @Override // com.norveza.platform.community.quark.post.reply.ReplyItemView.ReplyEventListener
    public final void onReplyEvent(ReplyItemView replyItemView, ReplyInfo reply, ReplyInfo parent) {
        // The listener is looked up per event; when it is null the event is ignored.
        PostDetailCallback actionListener = adapter.getActionListener();
        if (actionListener != null) {
            actionListener.onReplyAction(replyItemView, reply, parent);
        }
    }
}
