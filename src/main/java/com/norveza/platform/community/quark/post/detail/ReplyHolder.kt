/*
 * Binds one reply row from a ReplyRowData payload and ignores any other payload. It sets the top
 * line, the reply, the avatar's top margin and a one-shot emphasis.
 */
package com.norveza.platform.community.quark.post.detail

import android.text.TextUtils
import android.view.ViewGroup
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.reply.ReplyItemView
import com.norveza.platform.framework.util.DensityUtils

class ReplyHolder(
    private val replyItemView: ReplyItemView, private val adapter: ReplyListAdapter
) : PostViewHolder(replyItemView) {
    override fun bind(post: PostInfo, data: Any?) {
        if (data is ReplyRowData) {
            // Read before setReply replaces it, so a recycled view can tell it now shows a
            // different reply.
            val reply = replyItemView.reply
            val data = (data as ReplyRowData?)!!
            replyItemView.setShowTopLine(data.expanded)
            replyItemView.setReply(adapter.postInfo, null, data.reply)
            val ivAvatar = replyItemView.getAvatarImageView()
            val lp = ivAvatar.layoutParams as ViewGroup.MarginLayoutParams
            // The first row gets a 6dp avatar top margin and later rows 10dp.
            if (data.index == 0) {
                lp.topMargin = DensityUtils.dpToPx(replyItemView.getContext(), 6f)
            } else {
                lp.topMargin = DensityUtils.dpToPx(replyItemView.getContext(), 10f)
            }
            if (data.reply.isHighLight()) {
                // Clearing the flag on the reply itself makes the emphasis play on one bind only.
                data.reply.setHighLight(false)
                replyItemView.emphasizeReply()
            } else if (reply != null && !TextUtils.equals(reply.mid, data.reply.mid)) {
                replyItemView.cancelEmphasis()
            }
        }
    }
}
