/*
 * Glide target that puts a single bitmap load into the left-bottom image of an
 * MDMultiQuadImageView, requesting the size given to the constructor. Every callback writes only
 * to that one child view.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class QuadImageTarget(
    private val quadView: MDMultiQuadImageView,
    width: Int,
    height: Int
) : CustomTarget<Bitmap>(width, height) {

    override fun onLoadCleared(placeholder: Drawable?) {
        quadView.ivLeftBottom.setImageDrawable(placeholder)
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        quadView.ivLeftBottom.scaleType = ImageView.ScaleType.CENTER_CROP
        quadView.ivLeftBottom.setImageBitmap(resource)
        // Drops any background drawable left behind the loaded bitmap.
        quadView.ivLeftBottom.background = null
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        if (errorDrawable != null) {
            quadView.ivLeftBottom.setImageDrawable(errorDrawable)
        }
    }

    /**
     * A drawable that is already shown is kept, so a reload does not put the placeholder over an
     * earlier image.
     */
    override fun onLoadStarted(placeholder: Drawable?) {
        super.onLoadStarted(placeholder)
        if (quadView.ivLeftBottom.drawable == null && placeholder != null) {
            quadView.ivLeftBottom.setImageDrawable(placeholder)
        }
    }
}
