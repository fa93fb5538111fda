/*
 * Binds the rank view from the post's hitRank, and reset reapplies the view's style.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.widget.PostRankView

class RankItemHolder(private val rankView: PostRankView, adapter: PostDetailAdapter) :
    PostDetailViewHolder(rankView) {

    override fun bind(post: PostInfo, data: Any?) {
        // Inside apply the view is the nearest receiver for bind. The rank comes from
        // post.hitRank, not from the item data.
        rankView?.apply {
            val rankInfo = post.hitRank
            bind(post, rankInfo);
        }
    }

    override fun reset() {
        rankView?.applyStyle()
    }

    companion object {
        fun create(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder =
            RankItemFactory().invoke(context, adapter)
    }
}
