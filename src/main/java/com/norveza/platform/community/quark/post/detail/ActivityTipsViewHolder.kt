/*
 * Wraps an ActivityTipsView as a post-detail row: bind hands the whole PostInfo to the view, and
 * resetState delegates to the view's own reset.
 */
package com.norveza.platform.community.quark.post.detail

import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.widget.ActivityTipsView

internal class ActivityTipsViewHolder(
    private val tipsView: ActivityTipsView,
    adapter: MainPostAdapter
) : PostViewHolder(tipsView) {

    override fun bind(post: PostInfo, payload: Any?) {
        tipsView.setData(post)
    }

    override fun resetState() {
        tipsView.reset()
    }

    companion object
}
