package com.norveza.platform.community.quark.post.detail

import android.text.TextUtils
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.reply.ReplyItemView

/**
 * A thumbnail reply under its parent reply (type-4 rows, ReplyRowData with childReply as parent).
 */
internal class SubReplyViewHolder(
    private val replyItemView: ReplyItemView,
    private val adapter: ReplyListAdapter
) : PostViewHolder(replyItemView) {
    override fun bind(post: PostInfo, data: Any?) {
        if (data !is ReplyRowData) return
        // Read before setReply replaces it, to tell whether the view was recycled for another
        // reply.
        val shown = replyItemView.reply
        replyItemView.setReply(adapter.postInfo ?: post, data.childReply, data.reply)
        if (data.reply.isHighLight()) {
            // Cleared once used, so the emphasis plays only on the first bind.
            data.reply.setHighLight(false)
            replyItemView.emphasizeReply()
        } else if (shown != null && !TextUtils.equals(shown.mid, data.reply.mid)) {
            replyItemView.cancelEmphasis()
        }
    }
}
