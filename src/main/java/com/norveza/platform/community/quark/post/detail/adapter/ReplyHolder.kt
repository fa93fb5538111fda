/*
 * Binds one reply row from a ReplyItemData. It sets the top line, the reply content and the
 * avatar's top margin, then applies or clears emphasis. The reply the view showed before this bind
 * is compared with the new one to decide whether emphasis left over from a recycled row must be
 * cleared.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.bean.ReplyInfo
import com.norveza.platform.community.quark.post.reply.ReplyItemView
import com.norveza.platform.framework.util.DensityUtils

class ReplyHolder(replyItemView: ReplyItemView, adapter: PostDetailAdapter) :
    PostDetailViewHolder(replyItemView) {
    private val replyItemView: ReplyItemView = replyItemView
    override fun bind(post: PostInfo, data: Any?) {
        // Any other payload type throws a ClassCastException here.
        data as ReplyItemData
        // Read before setReply, because that call replaces the view's reply.
        val oldInfo: ReplyInfo? = replyItemView.reply
        val reply: ReplyInfo = data.reply
        replyItemView.setShowTopLine(data.showAll)
        replyItemView.setReply(post, null, reply)
        val avatarParams: ViewGroup.MarginLayoutParams =
            replyItemView.avatarImageView.getLayoutParams() as ViewGroup.MarginLayoutParams
        // The first row gets 6dp and every other row 10dp; both branches set the margin so
        // recycled views don't keep a stale value.
        if (data.position == 0) {
            avatarParams.topMargin = DensityUtils.dip2px(replyItemView.context, 6f)
        } else {
            avatarParams.topMargin = DensityUtils.dip2px(replyItemView.context, 10f)
        }
        val highLight: Boolean = reply.isHighLight
        if (highLight) {
            // The flag is cleared on the reply itself, so emphasis plays once and a later rebind
            // of the same reply won't repeat it.
            reply.isHighLight = false
            replyItemView.emphasizeReply()
        } else if (oldInfo != null && !TextUtils.equals(oldInfo.mid, reply.mid)) {
            replyItemView.cancelEmphasis()
        }
    }

    companion object {
        fun create(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder =
            ReplyCreator().invoke(context, adapter)
    }
}
