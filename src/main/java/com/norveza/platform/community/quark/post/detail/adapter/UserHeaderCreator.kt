/*
 * Creates the post author's header row: invoke builds a QkUserHeaderView, hides the time, and
 * sizes the follow button, decoration image and avatar. It sets a 64dp-tall, parent-width layout
 * with a 12dp left margin. It also sets the statistics page to "page_post" and the circle-detail
 * and illegal-feedback-entry flags to false. The view is then wrapped in a UserHeaderViewHolder
 * with the adapter.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.view.ViewGroup
import com.norveza.platform.community.quark.post.post.widget.QkUserHeaderView
import com.norveza.platform.framework.util.DpUtils

internal class UserHeaderCreator : Function2<Context, PostDetailAdapter, PostDetailViewHolder> {

    override fun invoke(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder {
        val headerView = QkUserHeaderView(context).apply {
            setShowTime(false)
            // Each size here passes through DpUtils.dpToPx, so values such as 20, 8 and 26 are dp
            // that are turned into pixels for the current display.
            setRightMargin(DpUtils.dpToPx(20))
            setMiddleLinePosition(DpUtils.dpToPx(8))
            setFollowViewSize(DpUtils.dpToPx(26))
            setDecoImageLayout(DpUtils.dpToPx(78), DpUtils.dpToPx(45), 0)
            setFollowStyle(1)
            avatarImage.setViewSizes(
                DpUtils.dpToPx(56),
                DpUtils.dpToPx(40)
            )
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DpUtils.dpToPx(64)
            ).apply {
                leftMargin = DpUtils.dpToPx(12)
            }
            setStatPage("page_post")
            setInCircleDetail(false)
            setShowIllegalFeedBackEntry(false)
       }
        return UserHeaderViewHolder(headerView, adapter)
    }
}
