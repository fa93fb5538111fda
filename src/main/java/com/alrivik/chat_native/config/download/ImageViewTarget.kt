/*
 * Shows each bitmap delivered through AbstractBitmapTarget in the wrapped ImageView and clears the
 * view's image when the target is recycled.
 */
package com.alrivik.chat_native.config.download

import android.graphics.Bitmap
import android.widget.ImageView

class ImageViewTarget constructor(
    private val imageView: ImageView,
    width: Int = Int.MIN_VALUE,
    height: Int = Int.MIN_VALUE,
) : AbstractBitmapTarget(width, height) {
    override fun onRecycle() {
        imageView.setImageBitmap(null)
    }

    override fun onBitmap(bitmap: Bitmap) {
        imageView.setImageBitmap(bitmap)
    }
}
