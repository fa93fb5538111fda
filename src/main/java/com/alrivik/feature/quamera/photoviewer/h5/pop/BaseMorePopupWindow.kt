package com.alrivik.feature.quamera.photoviewer.h5.pop

import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout

/**
 * Content of a "more" popup (PhotoViewMoreView); the popup that shows it (AnchoredPopup) hands in
 * how to close it, which the content calls after an item is chosen.
 */
open class BaseMorePopupWindow(context: Context) : FrameLayout(context) {
    private var dismissAction: (() -> Unit)? = null

    val dismissImpl: (() -> Unit)?
        get() = dismissAction

    fun setDismissImpl(action: () -> Unit) {
        dismissAction = action
    }

    /** Clips the content to rounded corners of the given radius in pixels. */
    fun setRadius(radius: Int) {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, radius.toFloat())
            }
        }
        clipToOutline = true
    }
}
