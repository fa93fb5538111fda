/*
 * Builds the view holder for one activity row of the post detail adapter by pairing a new
 * PostDetailActivityView with the adapter in an ActivityItemHolder.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.view.ViewGroup
import com.norveza.platform.community.quark.post.widget.PostDetailActivityView
import com.norveza.platform.framework.util.DpUtils

class ActivityItemFactory : (Context, PostDetailAdapter) -> PostDetailViewHolder {
    override fun invoke(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder {
        val view = PostDetailActivityView(context).apply {
            setStatPage("page_post")
            // MarginLayoutParams is used so the 20dp side margins and the 12dp top margin can be
            // set; the width fills the parent and the height wraps the content.
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = DpUtils.dpToPx(20f)
                rightMargin = DpUtils.dpToPx(20f)
                topMargin = DpUtils.dpToPx(12f)
            }
        }
        return ActivityItemHolder(view, adapter)
    }
}
