/*
 * Caps this FrameLayout's measured height with an optional pixel limit. setMaxHeight stores the
 * limit and requests a new layout pass. onMeasure then rewrites only the height spec before
 * handing off to normal FrameLayout measuring. A null or non-positive limit leaves measuring
 * unchanged.
 */
package com.alrivik.feature.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

open class MaxHeightFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    private var maxHeightLimit: Int? = null

    fun setMaxHeight(maxHeight: Int? = null) {
        maxHeightLimit = maxHeight
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val sizeHeight = View.MeasureSpec.getSize(heightMeasureSpec)
        val modeHeight = View.MeasureSpec.getMode(heightMeasureSpec)
        val limit = maxHeightLimit
        // The limit only applies when it is positive and below the offered height, or when no height bound is offered.
        val finalHeightSpec = if (limit != null && limit > 0 && (modeHeight == View.MeasureSpec.UNSPECIFIED || limit < sizeHeight)) View.MeasureSpec.makeMeasureSpec(limit, if (modeHeight == View.MeasureSpec.UNSPECIFIED) View.MeasureSpec.AT_MOST else modeHeight) else heightMeasureSpec
        super.onMeasure(widthMeasureSpec, finalHeightSpec)
    }
}
