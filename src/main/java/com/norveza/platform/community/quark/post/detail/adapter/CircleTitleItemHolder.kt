package com.norveza.platform.community.quark.post.detail.adapter

import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.widget.CircleTitleView

class CircleTitleItemHolder(
    private val circleView: CircleTitleView,
    adapter: PostDetailAdapter
) : PostDetailViewHolder(circleView) {

    companion object

    override fun bind(post: PostInfo, data: Any?) {
        // Takes the whole post; the "id#name" payload in data is not read.
        circleView.setPostInfo(post)
    }

    override fun reset() {
        circleView.updateStyle()
    }
}
