package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.view.ViewGroup
import com.norveza.platform.community.quark.post.post.widget.QkUserHeaderView
import com.norveza.platform.framework.util.DpUtils

/**
 * Factory for the user header row, full width and 64dp tall, inset 12dp on the left, with the time
 * and the illegal feedback entry hidden.
 */
internal class UserHeaderCreator : Function2<Context, PostDetailAdapter, DetailItemHolder> {

    override fun invoke(context: Context, adapter: PostDetailAdapter): DetailItemHolder {
        val headerView = QkUserHeaderView(context).apply {
            showTime = false
            rightMargin = DpUtils.dpToPx(20)
            middleLinePosition = DpUtils.dpToPx(8)
            followViewSize = DpUtils.dpToPx(26)
            setDecoImageLayout(DpUtils.dpToPx(78), DpUtils.dpToPx(45), 0)
            followStyle = 1
            avatarImage.updateSize(
                DpUtils.dpToPx(56),
                DpUtils.dpToPx(40)
            )
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DpUtils.dpToPx(64)
            ).apply {
                leftMargin = DpUtils.dpToPx(12)
            }
            statPage = "page_post"
            // Configured for the post page, not a circle detail page.
            inCircleDetail = false
            showIllegalFeedBackEntry = false
       }
        return UserHeaderViewHolder(headerView, adapter)
    }
}
