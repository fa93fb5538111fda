/*
 * Creates the image gallery row, an ImageGalleryLayout whose image taps are sent to the adapter,
 * and wraps it in an ImageGalleryHolder.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.view.ViewGroup
import com.norveza.platform.community.quark.post.detail.widget.ImageGalleryLayout
import com.norveza.platform.framework.util.DpUtils

class ImageGalleryItemFactory : (Context, PostDetailAdapter) -> PostDetailViewHolder {
    override fun invoke(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder {
        val view = ImageGalleryLayout(context).apply {
            // The tapped position is passed unchanged to adapter.showImagePreview, so the gallery
            // and the preview must index images the same way.
            onImageClick = { position -> adapter.showImagePreview(position) }
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // Only a 12dp bottom margin is set, with no side margins, so the gallery spans the
                // full width.
                bottomMargin = DpUtils.dpToPx(12f)
            }
        }
        return ImageGalleryHolder(view, adapter)
    }
}
