/*
 * Shows the post's images in the detail list by handing the whole PostInfo to a MultiImageView
 * that MultiImageItemFactory builds.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.post.widget.MultiImageView

class MultiImageViewHolder(
    private val imageView: MultiImageView,
    adapter: PostDetailAdapter
) : PostDetailViewHolder(imageView) {

    /**
     * The item argument is unused, so every bind draws its images from the post alone.
     */
    override fun bind(post: PostInfo, item: Any?) {
        imageView.setPostInfo(post)
    }

    companion object {
        fun create(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder =
            MultiImageItemFactory().invoke(context, adapter)
    }
}
