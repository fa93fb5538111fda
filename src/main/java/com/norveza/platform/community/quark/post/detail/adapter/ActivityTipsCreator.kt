/*
 * Builds the activity-tips row for the post detail list: invoke creates an ActivityTipsView that
 * spans the parent's width at 40dp tall, with top and side margins. It gives the view a
 * PostCardConfig tagged "page_post" and wraps it, together with the adapter, in an
 * ActivityTipsItemHolder.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.view.ViewGroup
import com.norveza.platform.community.quark.post.post.PostCardConfig
import com.norveza.platform.community.quark.post.post.widget.ActivityTipsView
import com.norveza.platform.framework.util.DpUtils

internal class ActivityTipsCreator : Function2<Context, PostDetailAdapter, PostDetailViewHolder> {

    override fun invoke(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder {
        val tipsView = ActivityTipsView(context).apply {
            // MarginLayoutParams is used rather than plain LayoutParams so the margins below can
            // be set; they take effect only if the parent honours margins.
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DpUtils.dpToPx(40)
            ).apply {
                topMargin = DpUtils.dpToPx(12)
                leftMargin = DpUtils.dpToPx(20f)
                rightMargin = DpUtils.dpToPx(20f)
            }
            buildParam = PostCardConfig(context, 4, "page_post")
        }
        return ActivityTipsItemHolder(tipsView, adapter)
    }
}
