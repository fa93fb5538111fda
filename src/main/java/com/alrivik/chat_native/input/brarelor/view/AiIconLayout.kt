/*
 * Wraps one image view in a frame, centred at a fixed 24dp square, and passes drawable and
 * visibility changes on to it.
 */
package com.alrivik.chat_native.input.brarelor.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.alrivik.ui.resource.ResourceUtil

class AiIconLayout(context: Context) : FrameLayout(context) {
    val ivIcon = AppCompatImageView(context).apply {
        id = View.generateViewId()
    }
    val iconSize = ResourceUtil.dpToPxI(24f)
    init {
        addView(ivIcon, LayoutParams(iconSize, iconSize).apply { gravity = Gravity.CENTER })
    }

    fun setImageDrawable(drawable: Drawable) {
        ivIcon.setImageDrawable(drawable)
    }

    /**
     * The same visibility is also set on the inner icon, so the icon's own state always follows
     * the frame's.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        ivIcon.visibility = visibility
    }
}
