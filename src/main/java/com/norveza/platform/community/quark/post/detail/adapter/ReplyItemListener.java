/*
 * Relays a reply item's event to the PostDetailAdapter's action listener, passing the view, reply
 * and parent unchanged.
 */
package com.norveza.platform.community.quark.post.detail.adapter;

import com.norveza.platform.community.quark.post.bean.ReplyInfo;
import com.norveza.platform.community.quark.post.detail.PostDetailCallback;
import com.norveza.platform.community.quark.post.reply.ReplyItemView;

final class ReplyItemListener implements ReplyItemView.ReplyEventListener {
    final PostDetailAdapter adapter;

    ReplyItemListener(PostDetailAdapter postDetailAdapter) {
        this.adapter = postDetailAdapter;
    }

    @Override // com.norveza.platform.community.quark.post.reply.ReplyItemView.ReplyEventListener
    public final void onReplyEvent(ReplyItemView replyItemView, ReplyInfo reply, ReplyInfo parent) {
        // The listener is fetched on each event, so events that arrive while none is set are
        // dropped.
        PostDetailCallback actionListener = adapter.getActionListener();
        if (actionListener != null) {
            actionListener.onReplyAction(replyItemView, reply, parent);
        }
    }
}
