/*
 * Creates the circle title row for the post detail list: a CircleTitleView owned by "user" and
 * tagged "page_post", wrapped with the adapter in a CircleTitleItemHolder.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.view.ViewGroup
import com.norveza.platform.community.quark.post.post.widget.CircleTitleView
import com.norveza.platform.framework.util.DpUtils

class CircleTitleItemFactory : (Context, PostDetailAdapter) -> PostDetailViewHolder {
    override fun invoke(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder {
        val view = CircleTitleView(context).apply {
            setHeaderOwner("user")
            setStatPage("page_post")
            // The width wraps the title and the height is fixed at 24dp; the 20dp side margins and
            // the 16dp top margin space it from the rows around it.
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DpUtils.dpToPx(24f)
            ).apply {
                leftMargin = DpUtils.dpToPx(20f)
                rightMargin = DpUtils.dpToPx(20f)
                topMargin = DpUtils.dpToPx(16f)
            }
        }
        return CircleTitleItemHolder(view, adapter)
    }
}
