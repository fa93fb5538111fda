/*
 * Creates the time row: a TimeAndHelpView at full width with wrap-content height, wrapped with the
 * adapter in a TimeViewHolder.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.view.ViewGroup
import com.norveza.platform.community.quark.post.widget.TimeAndHelpView
import com.norveza.platform.framework.util.DpUtils

class TimeItemFactory : (Context, PostDetailAdapter) -> PostDetailViewHolder {
    override fun invoke(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder {
        val view = TimeAndHelpView(context).apply {
            // MarginLayoutParams carries the 20dp side margins and the 16dp top margin; because
            // the width is MATCH_PARENT, the side margins narrow the view inside its parent
            // instead of pushing it past the edge.
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = DpUtils.dpToPx(20f)
                rightMargin = DpUtils.dpToPx(20f)
                topMargin = DpUtils.dpToPx(16f)
            }
        }
        return TimeViewHolder(view, adapter)
    }
}
