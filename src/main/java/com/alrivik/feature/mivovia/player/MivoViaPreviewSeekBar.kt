package com.alrivik.feature.mivovia.player

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

/**
 * The preview's thin progress line: a track of [barHeight] with rounded ends ([barRadius]) and the
 * part up to the progress drawn over it. It takes the width it is given; progress is a value in
 * the range set by [setRange] / [setMax].
 */
class MivoViaPreviewSeekBar(
    context: Context,
    private val barHeight: Int,
    private val barRadius: Int
) : View(context) {

    /** The colours of the track ([backgroundColor]) and of the played part ([progressColor]). */
    class ThemeData(
        var backgroundColor: Int = Color.argb(77, 255, 255, 255),
        var progressColor: Int = Color.WHITE
    )

    private var themeData = ThemeData()
    private var min = 0
    private var max = 0
    private var progress = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    fun setThemeData(themeData: ThemeData) {
        this.themeData = themeData
        invalidate()
    }

    fun setRange(min: Int, max: Int) {
        this.min = min
        this.max = max
        invalidate()
    }

    fun setMax(max: Int) {
        this.max = max
        invalidate()
    }

    fun setProgress(progress: Int) {
        this.progress = progress
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = resolveSize(barHeight + paddingTop + paddingBottom, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val left = paddingLeft.toFloat()
        val right = (width - paddingRight).toFloat()
        if (right <= left) {
            return
        }
        val top = paddingTop + (height - paddingTop - paddingBottom - barHeight) / 2f
        val bottom = top + barHeight
        val radius = barRadius.toFloat()

        paint.color = themeData.backgroundColor
        rect.set(left, top, right, bottom)
        canvas.drawRoundRect(rect, radius, radius, paint)

        val range = max - min
        if (range > 0) {
            val fraction = ((progress - min).toFloat() / range).coerceIn(0f, 1f)
            if (fraction > 0f) {
                paint.color = themeData.progressColor
                rect.set(left, top, left + (right - left) * fraction, bottom)
                canvas.drawRoundRect(rect, radius, radius, paint)
            }
        }
    }
}
