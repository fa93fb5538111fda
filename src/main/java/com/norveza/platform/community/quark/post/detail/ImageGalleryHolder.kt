package com.norveza.platform.community.quark.post.detail

import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.detail.widget.ImageGalleryLayout

/**
 * The image gallery row of the main post (type 18): the layout is bound to the post's images.
 */
internal class ImageGalleryHolder(
    private val galleryLayout: ImageGalleryLayout,
    adapter: MainPostAdapter
) : PostViewHolder(galleryLayout) {
    override fun bind(post: PostInfo, data: Any?) {
        galleryLayout.bindData(post)
    }
}
