/*
 * Binds a circle title row by handing only the post to the view and ignoring data; resetState
 * re-applies the view's style through updateStyle.
 */
package com.norveza.platform.community.quark.post.detail

import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.widget.CircleTitleView

/**
 * 圈子标题 ViewHolder
 */
internal class CircleTitleHolder(
    private val circleView: CircleTitleView,
    adapter: MainPostAdapter
) : PostViewHolder(circleView) {

    override fun bind(model: PostInfo, data: Any?) {
        circleView.setPostInfo(model)
    }

    override fun resetState() {
        circleView.updateStyle()
    }

    companion object
}
