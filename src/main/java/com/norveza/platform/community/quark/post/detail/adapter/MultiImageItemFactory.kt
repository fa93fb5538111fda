/*
 * Creates the multi-image row by sizing a MultiImageView from the screen width and the current
 * post's image count, then wrapping it in a MultiImageViewHolder. The count is read from
 * adapter.post when the holder is created, so the adapter must already hold its post at that point
 * to get a non-zero count.
 */
package com.norveza.platform.community.quark.post.detail.adapter

import android.content.Context
import android.view.ViewGroup
import com.norveza.platform.community.quark.post.post.widget.MultiImageView
import com.norveza.platform.community.quark.utils.getDisplayWidth
import com.norveza.platform.framework.util.DpUtils

class MultiImageItemFactory : (Context, PostDetailAdapter) -> PostDetailViewHolder {
    override fun invoke(context: Context, adapter: PostDetailAdapter): PostDetailViewHolder {
        // Screen width minus the 20dp left and 20dp right margins set below, so the view fits
        // between them; for example, 1080px at 3x density gives 1080 - 120 = 960px.
        val imageWidth = getDisplayWidth(context) - DpUtils.dpToPx(40f)
        val view = MultiImageView(context).apply {
            setShowAllImage(true)
            setBrowseImageCallback(PostImageClickListener(adapter, context))
            // Height follows from the available width and the number of images
            val height = calculateHeight(imageWidth, adapter.post?.imageCount ?: 0)
            layoutParams = ViewGroup.MarginLayoutParams(imageWidth, height).apply {
                leftMargin = DpUtils.dpToPx(20f)
                rightMargin = DpUtils.dpToPx(20f)
                topMargin = DpUtils.dpToPx(12f)
            }
        }
        return MultiImageViewHolder(view, adapter)
    }
}
