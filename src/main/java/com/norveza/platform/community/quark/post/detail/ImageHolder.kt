package com.norveza.platform.community.quark.post.detail

import com.norveza.platform.community.quark.post.bean.ImageInfo
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.widget.RichImageView

/**
 * 图片 ViewHolder
 */
internal class ImageHolder(
    private val imageView: RichImageView,
    adapter: MainPostAdapter
) : PostViewHolder(imageView) {

    override fun bind(model: PostInfo, data: Any?) {
        // data must be a TaggedValue wrapping an ImageInfo, or these casts throw.
        val value = data as TaggedValue
        val imageInfo = value.tag as ImageInfo
        val imageId = value.id
        // The view's tag carries the item position and is set before the image info.
        imageView.tag = imageId
        imageView.setImageInfo(imageInfo)
    }

    companion object
}
