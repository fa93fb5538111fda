/*
 * A Glide target for a retried load: success hides both the loading and error states before
 * showing the drawable, while failure only hides loading and leaves any error state as it was.
 */
package com.alrivik.chat_native.contentview.markdown.card.zaodian.ui

import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.alrivik.chat_native.contentview.markdown.card.ui.GenerateImageItemView

class RetryImageTarget(
    private val itemView: GenerateImageItemView,
    private val imageView: AppCompatImageView,
) : CustomTarget<Drawable>() {
    override fun onResourceReady(
        resource: Drawable,
        transition: Transition<in Drawable>?
    ) {
        itemView.hideLoading()
        itemView.hideError()
        imageView.setImageDrawable(resource)
    }

    /**
     * Clearing keeps the image view's current drawable.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        itemView.hideLoading()
    }
}
