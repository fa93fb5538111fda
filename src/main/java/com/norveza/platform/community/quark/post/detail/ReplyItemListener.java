/*
 * Passes each reply item event to the ReplyListAdapter's tab listener with its view, reply and
 * parent as received.
 */
package com.norveza.platform.community.quark.post.detail;

import com.norveza.platform.community.quark.post.bean.ReplyInfo;
import com.norveza.platform.community.quark.post.reply.ReplyItemView;

final class ReplyItemListener implements ReplyItemView.ReplyEventListener {
    final ReplyListAdapter adapter;

    ReplyItemListener(ReplyListAdapter replyListAdapter) {
        this.adapter = replyListAdapter;
    }

    @Override // com.norveza.platform.community.quark.post.reply.ReplyItemView.ReplyEventListener
    public final void onReplyEvent(ReplyItemView replyItemView, ReplyInfo reply, ReplyInfo parent) {
        // The listener is looked up per event; when it is null the event is ignored.
        PostDetailCallback tabListener = adapter.getTabListener();
        if (tabListener != null) {
            tabListener.onReplyAction(replyItemView, reply, parent);
        }
    }
}
