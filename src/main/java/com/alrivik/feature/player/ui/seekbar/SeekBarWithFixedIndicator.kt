package com.alrivik.feature.player.ui.seekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar
import dimen.DimenUtils

/**
 * A seek bar that marks one fixed spot of its track with a small dot in the indicator colour; the
 * spot is a fraction of the track (0 = start, 1 = end), set once by its owner.
 */
class SeekBarWithFixedIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatSeekBar(context, attrs) {

    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val indicatorRadius = DimenUtils.dpToPx(2f).toFloat()
    private var indicatorPosition = 0f

    fun setIndicatorPosition(position: Float) {
        indicatorPosition = position.coerceIn(0f, 1f)
        invalidate()
    }

    fun setIndicatorColor(color: Int) {
        indicatorPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val trackWidth = width - paddingLeft - paddingRight
        if (trackWidth > 0) {
            canvas.drawCircle(paddingLeft + trackWidth * indicatorPosition, height / 2f, indicatorRadius, indicatorPaint)
        }
    }
}
