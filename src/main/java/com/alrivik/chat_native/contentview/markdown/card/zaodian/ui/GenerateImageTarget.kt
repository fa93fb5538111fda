/*
 * A Glide target that clears the item view's error state and shows the loaded drawable in the
 * given image view, or puts a fixed error message on the item view when the load fails.
 */
package com.alrivik.chat_native.contentview.markdown.card.zaodian.ui

import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.alrivik.chat_native.contentview.markdown.card.ui.GenerateImageItemView

class GenerateImageTarget(
    private val itemView: GenerateImageItemView,
    private val imageView: AppCompatImageView,
) : CustomTarget<Drawable>() {
    override fun onResourceReady(
        resource: Drawable,
        transition: Transition<in Drawable>?
    ) {
        itemView.hideError()
        imageView.setImageDrawable(resource)
    }

    /**
     * Clearing does nothing here, so whatever drawable the image view already holds stays in
     * place.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        itemView.showError("生成失败")
    }
}
