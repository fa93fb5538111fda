/*
 * Creates a nested sub-reply row from the same preload_reply_item layout that ReplyCreator uses.
 * It marks the row as a sub-reply, indents it 58dp instead of 20dp and hides the top line. It also
 * resizes the avatar and moves the avatar and content down 4dp, and it does not turn on rank or
 * decoration display.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.view.ViewGroup
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.reply.ReplyItemView
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.framework.util.DpUtils
import teldetro.ViewInflater

internal class SubReplyCreator : Function2<Context, PostDetailAdapter, PostDetailViewHolder> {

    override fun invoke(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder {
        val replyItemView = ViewInflater.inflate(context, layoutId = R.layout.preload_reply_item) as ReplyItemView
        replyItemView.apply {
            setLeftPadding(DensityUtils.dpToPx(context, 58f))
            setShowImage(true)
            setSubReply(true)
            setShowTopLine(false)
            setBgColorRes(R.color.CO9)
            avatarImageView.layoutParams.apply {
                (this as ViewGroup.MarginLayoutParams).topMargin = DpUtils.dpToPx(4f)
            }
            avatarImageView.setViewSizes(DpUtils.dpToPx(36), DpUtils.dpToPx(26))
            contentView.layoutParams.apply {
                (this as ViewGroup.MarginLayoutParams).topMargin = DpUtils.dpToPx(4f)
            }
            setStatPage("page_post")
            putStat("position_type", "comment_list")
            setPosterLikedActionName("page_post_comment_list_owner_like_tag_expose")
            setOnEventListener(ReplyItemListener2(adapter))
        }
        // The configured row goes into a ReplyViewHolder, not the ReplyHolder that ReplyCreator
        // uses.
        return ReplyViewHolder(replyItemView, adapter)
    }

}
