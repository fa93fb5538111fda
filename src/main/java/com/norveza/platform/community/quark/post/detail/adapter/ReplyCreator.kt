/*
 * Creates a top-level comment row: invoke inflates R.layout.preload_reply_item and casts the root
 * to ReplyItemView. It then sets the left padding, image, rank and decoration display, statistics
 * tags and background. Finally it wraps the view in a ReplyHolder with the adapter.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.reply.ReplyItemView
import com.norveza.platform.framework.util.DensityUtils
import teldetro.ViewInflater

internal class ReplyCreator : Function2<Context, PostDetailAdapter, PostDetailViewHolder> {

    override fun invoke(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder {
        // The cast throws a ClassCastException if the inflated root is not a ReplyItemView.
        val replyItemView = ViewInflater.inflate(context, layoutId = R.layout.preload_reply_item) as ReplyItemView
        replyItemView.apply {
            setLeftPadding(DensityUtils.dpToPx(context, 20f))
            setShowImage(true)
            setStatPage("page_post")
            putStat("position_type", "comment_list")
            setShowRank(true)
            setShowDeco(true)
            setPosterLikedActionName("page_post_comment_list_owner_like_tag_expose")
            // Row events go to a ReplyItemListener that holds the adapter, whereas SubReplyCreator
            // uses ReplyItemListener2.
            setOnEventListener(ReplyItemListener(adapter))
            setBgColorRes(R.color.CO9)
        }
        return ReplyHolder(replyItemView, adapter)
    }
}
