/*
 * Shows one image of a rich post body; the payload is a TaggedValue carrying the ImageInfo in tag
 * and its index in id.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import com.norveza.platform.community.quark.post.bean.ImageInfo
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.widget.RichImageView

class RichImageHolder(imageView: RichImageView, adapter: PostDetailAdapter) :
    PostDetailViewHolder(imageView) {
    private val imageView: RichImageView = imageView
    override fun bind(post: PostInfo, data: Any?) {
        // Payloads of other types, or a tag that isn't an ImageInfo, throw a ClassCastException.
        data as TaggedValue
        val imageInfo = data.tag as ImageInfo
        val index = data.id
        // The index is stored as the view's tag so later code can read which image this is.
        imageView.setTag(index)
        imageView.setImageInfo(imageInfo)
    }

    companion object {
        fun create(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder =
            RichImageHolderCreator(this).invoke(context, adapter)
    }
}
