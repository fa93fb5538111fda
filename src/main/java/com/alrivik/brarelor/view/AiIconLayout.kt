/*
 * Wraps one ImageView in a frame, so the button's tap area follows its layout params while the
 * icon keeps its own size.
 */
package com.alrivik.brarelor.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView

/** A tappable icon button of the input bar: a frame with its icon centered inside. */
open class AiIconLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    val ivIcon: ImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
    }

    init {
        // Wrap-content and centered, so the icon is not stretched to fill the frame.
        addView(ivIcon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /**
     * Goes to the inner image; the frame draws nothing itself.
     */
    fun setImageDrawable(drawable: Drawable?) {
        ivIcon.setImageDrawable(drawable)
    }
}
