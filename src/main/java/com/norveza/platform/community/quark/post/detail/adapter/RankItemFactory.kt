/*
 * Creates the rank row: a PostRankView with pageFrom 4 and stat page "page_post", 24dp tall and as
 * wide as its content, wrapped with the adapter in a RankItemHolder.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.view.ViewGroup
import com.norveza.platform.community.quark.post.post.widget.PostRankView
import com.norveza.platform.framework.util.DpUtils

class RankItemFactory : (Context, PostDetailAdapter) -> PostDetailViewHolder {
    override fun invoke(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder {
        val view = PostRankView(context).apply {
            pageFrom = 4
            statPage = "page_post"
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DpUtils.dpToPx(24f)
            ).apply {
                leftMargin = DpUtils.dpToPx(20f)
                rightMargin = DpUtils.dpToPx(20f)
                // The top margin here is 8dp, smaller than the 12dp or 16dp used by the other
                // detail rows.
                topMargin = DpUtils.dpToPx(8f)
            }
        }
        return RankItemHolder(view, adapter)
    }
}
