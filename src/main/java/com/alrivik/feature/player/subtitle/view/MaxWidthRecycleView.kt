package com.alrivik.feature.player.subtitle.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

class MaxWidthRecycleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val maxWidth by lazy(SubtitleMaxWidthProvider())

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // The incoming width spec is discarded, so width is capped at maxWidth whatever the parent
        // allows.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(maxWidth.toInt(),MeasureSpec.AT_MOST),
            heightSpec
        )
    }
}
