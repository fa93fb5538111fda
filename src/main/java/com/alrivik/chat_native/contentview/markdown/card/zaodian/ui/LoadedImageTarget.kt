/*
 * A Glide target for the cover load in MDZaoDianGenVideoView: on success it marks the item view as
 * holding an image, hides its loading state and shows the drawable.
 */
package com.alrivik.chat_native.contentview.markdown.card.zaodian.ui

import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.alrivik.chat_native.contentview.markdown.card.ui.GenerateImageItemView

class LoadedImageTarget(
    private val itemView: GenerateImageItemView,
    private val imageView: AppCompatImageView,
) : CustomTarget<Drawable>() {
    override fun onResourceReady(
        resource: Drawable,
        transition: Transition<in Drawable>?
    ) {
        itemView.setHasLoadImage(true)
        itemView.hideLoading()
        imageView.setImageDrawable(resource)
    }

    /**
     * Clearing leaves the image view's current drawable untouched.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
