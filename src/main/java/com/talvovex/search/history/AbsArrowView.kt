/*
 * Declares a rounded frame layout base whose subclasses must decide how to show or hide an arrow
 * through setArrowVisible.
 */
package com.talvovex.search.history

import android.content.Context
import android.util.AttributeSet

import com.alrivik.ui.widget.rounded.RoundedFrameLayout

abstract class AbsArrowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RoundedFrameLayout(context, attrs, defStyleAttr) {

    abstract fun setArrowVisible(visible: Boolean)
}
