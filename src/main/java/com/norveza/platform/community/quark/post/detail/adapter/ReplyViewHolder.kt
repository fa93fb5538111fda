/*
 * Binds one reply row and plays its highlight emphasis at most once per reply. It clears stale
 * emphasis when a recycled view switches to a different reply.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.text.TextUtils
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.reply.ReplyItemView

class ReplyViewHolder(
    private val replyView: ReplyItemView,
    adapter: PostDetailAdapter
) : PostDetailViewHolder(replyView) {

    override fun bind(post: PostInfo, item: Any?) {
        val data = item as ReplyItemData
        // This is read before setReply, so it holds the reply the recycled view showed last, or
        // null on a fresh view.
        val currentTopReply = replyView.reply
        replyView.setReply(post, data.parentReply, data.reply)
        if (data.reply.isHighLight) {
            // Clearing the flag first means a later rebind of the same data won't replay the
            // emphasis.
            data.reply.isHighLight = false
            replyView.emphasizeReply()
        } else if (currentTopReply != null && !TextUtils.equals(currentTopReply.mid, data.reply.mid)) {
            // The view is reused for a different reply, so drop the old emphasis
            replyView.cancelEmphasis()
        }
    }

    companion object {
        fun create(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder =
            SubReplyCreator().invoke(context, adapter)
    }
}
