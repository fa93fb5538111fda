/*
 * Binds a post to a MultiImageView for the post-detail list; it overrides only bind, so resetting
 * is left to PostViewHolder's own resetState.
 */
package com.norveza.platform.community.quark.post.detail

import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.widget.MultiImageView

internal class MultiImageViewHolder(
    private val multiImageView: MultiImageView,
    adapter: MainPostAdapter
) : PostViewHolder(multiImageView) {

    override fun bind(post: PostInfo, payload: Any?) {
        multiImageView.setPostInfo(post)
    }

    companion object
}
