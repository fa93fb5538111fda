/*
 * A RecyclerView that caps the width it is offered at a lazily obtained maximum by rewriting the
 * width spec before the standard RecyclerView measurement runs.
 */
package com.alrivik.feature.player.subtitle.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class MaxWidthRecycleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Computed on first access and then kept for this view's lifetime.
     */
    private val maxWidth by lazy(SubtitleMaxWidthProvider())

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // Width is capped at maxWidth, within what the parent
        // allows.
        val widthMode = MeasureSpec.getMode(widthSpec)
        val width = if (widthMode == MeasureSpec.UNSPECIFIED) maxWidth.toInt()
        else minOf(MeasureSpec.getSize(widthSpec), maxWidth.toInt())
        // EXACTLY stays EXACTLY at the reduced size, while AT_MOST and UNSPECIFIED both become
        // AT_MOST. For example, an AT_MOST parent spec of 1080 with a cap of 600 is measured as
        // AT_MOST 600.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(width, if (widthMode == MeasureSpec.EXACTLY) MeasureSpec.EXACTLY else MeasureSpec.AT_MOST),
            heightSpec
        )
    }
}
