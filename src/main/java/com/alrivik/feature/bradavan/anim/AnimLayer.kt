package com.alrivik.feature.bradavan.anim

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * The top layer of the picture viewer that the entry animation draws in: a picture placed over a
 * rectangle of the screen, hidden once the animation is over.
 */
class AnimLayer(context: Context) : FrameLayout(context) {
    val imageView: ImageView = ImageView(context)

    init {
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(imageView, LayoutParams(0, 0))
        visibility = View.GONE
        isClickable = false
    }

    /** Shows [bitmap] over [rect] (screen pixels). */
    fun showPicture(bitmap: Bitmap?, rect: RectF) {
        imageView.setImageBitmap(bitmap)
        val lp = imageView.layoutParams as LayoutParams
        lp.width = rect.width().toInt().coerceAtLeast(1)
        lp.height = rect.height().toInt().coerceAtLeast(1)
        lp.leftMargin = rect.left.toInt()
        lp.topMargin = rect.top.toInt()
        imageView.layoutParams = lp
        visibility = View.VISIBLE
    }

    fun hidePicture() {
        imageView.setImageDrawable(null)
        visibility = View.GONE
    }
}
