/*
 * Hosts a full-size BitmapView as a theme background. It fades the image in on the first show and
 * afterwards only swaps the bitmap.
 */
package com.alrivik.chat_native.theme

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import theme2.ThemeViewProvider

/**
 * 占满全屏背景。
 */
class ImageBackgroundView(context: Context) : FrameLayout(context), ThemeViewProvider {

    private val imageViewInstance = BitmapView(context)
    private var isShowing = false

    val bitmap: Bitmap? get() = imageViewInstance.bitmap

    val imageView: BitmapView get() = imageViewInstance

    fun show(bitmap: Bitmap?, animate: Boolean = true) {
        // The fade happens only on the first show; later calls just replace the bitmap.
        if (!isShowing) {
            isShowing = true
            if (animate) {
                imageViewInstance.alpha = 0f
                imageViewInstance.animate()
                    .alpha(1f)
                    .setDuration(200)
                    .start()
            } else {
                imageViewInstance.alpha = 1f
            }
        }
        // 实时更新
        imageViewInstance.updateBitmap(bitmap)
    }

    init {
        // Match-parent sizing makes BitmapView's layout pass cover the whole frame.
        addView(imageViewInstance, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * Setting this to false makes the next show run the fade again.
     */
    var showingImage: Boolean
        get() = isShowing
        set(value) { isShowing = value }

    override fun getView(): View = this
}
