package com.norveza.platform.community.quark.post.detail.adapter

import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.widget.MultiImageView

class MultiImageViewHolder(
    private val imageView: MultiImageView,
    adapter: PostDetailAdapter
) : PostDetailViewHolder(imageView) {

    /**
     * All image data comes from the post; the item is ignored.
     */
    override fun bind(post: PostInfo, item: Any?) {
        imageView.setPostInfo(post)
    }

    companion object
}
