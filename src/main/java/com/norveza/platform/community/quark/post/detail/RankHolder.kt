/*
 * Binds a rank row by passing the post and its hitRank to the view, ignoring data; resetState
 * re-applies the view's style with applyStyle.
 */
package com.norveza.platform.community.quark.post.detail

import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.widget.PostRankView

/**
 * 排行榜 ViewHolder
 */
internal class RankHolder(
    private val rankView: PostRankView,
    adapter: MainPostAdapter
) : PostViewHolder(rankView) {

    override fun bind(model: PostInfo, data: Any?) {
        val hitRank = model.hitRank
        rankView.bind(model, hitRank)
    }

    override fun resetState() {
        rankView.applyStyle()
    }

    companion object
}
