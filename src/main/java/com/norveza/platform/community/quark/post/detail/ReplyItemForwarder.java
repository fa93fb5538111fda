/*
 * Relays a reply item's event to the ReplyListAdapter's tab listener, passing the view, reply and
 * parent unchanged.
 */
package com.norveza.platform.community.quark.post.detail;

import com.norveza.platform.community.quark.post.bean.ReplyInfo;
import com.norveza.platform.community.quark.post.reply.ReplyItemView;

final class ReplyItemForwarder implements ReplyItemView.ReplyEventListener {
    final ReplyListAdapter adapter;

    ReplyItemForwarder(ReplyListAdapter replyListAdapter) {
        this.adapter = replyListAdapter;
    }

    @Override // com.norveza.platform.community.quark.post.reply.ReplyItemView.ReplyEventListener
    public final void onReplyEvent(ReplyItemView replyItemView, ReplyInfo reply, ReplyInfo parent) {
        // The listener is fetched on every event, so events that arrive while none is set are
        // dropped.
        PostDetailCallback tabListener = adapter.getTabListener();
        if (tabListener != null) {
            tabListener.onReplyAction(replyItemView, reply, parent);
        }
    }
}
