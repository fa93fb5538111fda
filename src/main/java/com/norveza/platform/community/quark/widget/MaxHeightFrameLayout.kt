/*
 * Caps a FrameLayout's height: when maxHeight is positive the parent's height spec is replaced by
 * AT_MOST maxHeight, so a value of 300 measures children to at most 300 px; zero or less keeps the
 * parent's spec.
 */
package com.norveza.platform.community.quark.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class MaxHeightFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context,
    attrs,
    defStyleAttr
) {
    var maxHeight = 0
        set(value) {
            field = value
            // Remeasures immediately so a new cap applies without waiting for other layout
            // changes.
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, if (maxHeight <= 0) {
            heightMeasureSpec
        } else {
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        })
    }
}
