/*
 * Creates a blank, full-width View 8dp tall as a spacer row and wraps it with the adapter in a
 * SpacerItemHolder.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.norveza.platform.framework.util.DpUtils

class SpacerItemFactory : (Context, PostDetailAdapter) -> PostDetailViewHolder {
    override fun invoke(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder {
        val view = View(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DpUtils.dpToPx(8f)
            ).apply {
                // With the 16dp top margin, the spacer takes 24dp of vertical space in total.
                topMargin = DpUtils.dpToPx(16f)
            }
        }
        return SpacerItemHolder(view, adapter)
    }
}
