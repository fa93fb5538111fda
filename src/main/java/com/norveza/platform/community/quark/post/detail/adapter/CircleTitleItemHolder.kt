/*
 * Binds the circle title view: bind gives it the post, and reset asks it to update its style.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.widget.CircleTitleView

class CircleTitleItemHolder(
    private val circleView: CircleTitleView,
    adapter: PostDetailAdapter
) : PostDetailViewHolder(circleView) {

    /**
     * Only the post is used; the item data is ignored.
     */
    override fun bind(post: PostInfo, data: Any?) {
        circleView.setPostInfo(post)
    }

    override fun reset() {
        circleView.updateStyle()
    }

    companion object {
        fun create(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder =
            CircleTitleItemFactory().invoke(context, adapter)
    }
}
