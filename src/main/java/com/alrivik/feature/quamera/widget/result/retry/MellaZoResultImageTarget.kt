/*
 * Acts as a Glide target that works out a loaded drawable's height-to-width ratio, stores it on
 * the helper and has the helper regenerate all items. A failed load stores 0.5625 instead.
 */
package com.alrivik.feature.quamera.widget.result.retry

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class MellaZoResultImageTarget(private val helper: MellaZoResultAdapterHelper) : SimpleTarget<Drawable>() {
    override fun onLoadFailed(errorDrawable: Drawable?) {
        // Fall back to a 9:16 ratio
        helper.itemRatio = 0.5625f
        helper.regenerateAll()
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        val width = resource.intrinsicWidth
        val height = resource.intrinsicHeight
        // A drawable with no positive intrinsic width is skipped and the ratio stays unchanged.
        // For example, 1080x1920 gives 1920 / 1080 ≈ 1.778.
        if (width > 0) {
            val ratio = height.toFloat() / width.toFloat()
            helper.itemRatio = ratio
            helper.regenerateAll()
        }
    }
}
