/*
 * Wraps a PostDetailActivityView as a post-detail row: bind hands the whole PostInfo to the view,
 * and resetState only reapplies the view's skin.
 */
package com.norveza.platform.community.quark.post.detail

import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.widget.PostDetailActivityView

internal class ActivityViewHolder(
    private val activityView: PostDetailActivityView,
    adapter: MainPostAdapter
) : PostViewHolder(activityView) {

    override fun bind(post: PostInfo, payload: Any?) {
        activityView.setData(post)
    }

    override fun resetState() {
        activityView.applySkin()
    }

    companion object
}
