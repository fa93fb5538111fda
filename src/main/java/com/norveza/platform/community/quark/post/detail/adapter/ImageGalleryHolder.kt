/*
 * Binds the post detail list's image-mode gallery row: bind passes the whole post to the gallery
 * layout, reset only reapplies its skin, and create builds the holder through
 * ImageGalleryItemFactory.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.detail.widget.ImageGalleryLayout

/**
 * Holder of the image-mode gallery; all image data comes from the post.
 */
class ImageGalleryHolder(
    private val galleryView: ImageGalleryLayout,
    adapter: PostDetailAdapter
) : PostDetailViewHolder(galleryView) {

    override fun bind(post: PostInfo, data: Any?) {
        galleryView.bindData(post)
    }

    /**
     * Does not rebind the post, so the shown images stay until the next bind.
     */
    override fun reset() {
        galleryView.applySkin()
    }

    companion object {
        fun create(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder =
            ImageGalleryItemFactory().invoke(context, adapter)
    }
}
