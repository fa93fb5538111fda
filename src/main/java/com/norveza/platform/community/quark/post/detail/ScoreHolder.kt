package com.norveza.platform.community.quark.post.detail

import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.widget.BookScoreView

/**
 * Row that hands the whole post to a BookScoreView on each bind; the data payload is ignored.
 */
class ScoreHolder(
    private val scoreView: BookScoreView,
    adapter: MainPostAdapter
) : PostViewHolder(scoreView) {
    override fun bind(post: PostInfo, data: Any?) {
        scoreView.setPostInfo(post)
    }
}
