/*
 * Defers a cover load until it runs: it returns early unless the image view exists, is attached
 * and has a parent, then passes its stored arguments to the layout's Glide loader.
 */
package com.alrivik.feature.clouddrive.tornevo

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

class CoverImageLoadTask(
    private val imageView: ImageView?,
    internal val layout: FileCoverLayout,
    internal val source: String?,
    internal val placeholder: Drawable?,
    private val badgeView: View?,
    private val useSmallLogo: Boolean,
    private val hasBottomBg: Boolean
) :
    Runnable {
    override fun run() {
        // The task may run after the view has left the window, so such views are skipped.
        if (imageView == null || !imageView.isAttachedToWindow()) {
            return
        }
        if (imageView.getParent() == null) {
            return
        }
        layout.loadWithGlide(
            source,
            imageView,
            placeholder,
            badgeView,
            useSmallLogo,
            hasBottomBg,
            false
        )
    }
}
