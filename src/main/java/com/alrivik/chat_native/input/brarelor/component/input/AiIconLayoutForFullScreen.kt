/*
 * Wraps one image view in a frame and centers it at a fixed 20dp square whatever the frame's size.
 * Drawables set on the frame pass straight to that inner view.
 */
package com.alrivik.chat_native.input.brarelor.component.input

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

class AiIconLayoutForFullScreen(context: Context) : FrameLayout(context) {

    val ivIcon = AppCompatImageView(context).apply { id = generateViewId() }

    val iconSize = DimenUtil.dpToPx(20f)

    init {
        val paddingSize = ResourceUtil.paddingSize
        addView(ivIcon, LayoutParams(iconSize, iconSize).apply {
            gravity = Gravity.CENTER
        })
    }

    fun setImageDrawable(drawable: Drawable) {
        ivIcon.setImageDrawable(drawable)
    }

    /**
     * Copies the frame's visibility onto the inner icon, so the icon's own state always matches
     * the frame's.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        ivIcon.visibility = visibility
    }

}
