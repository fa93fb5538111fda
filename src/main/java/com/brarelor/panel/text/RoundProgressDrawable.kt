/*
 * Draws a horizontal progress bar: a light grey rounded rectangle across the full bounds, then a
 * black rounded rectangle over the leading fraction given by progress, both with 6 dp corners. The
 * fraction comes from the constructor or setProgress and is read again on every draw.
 */
package com.brarelor.panel.text

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import util.DimenUtil

class RoundProgressDrawable(private var progress: Float) : Drawable() {

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#E0E0E0")
    }

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
    }

    private val cornerRadius = DimenUtil.dpToPx(6f).toFloat()

    /**
     * Stores the value only; it appears the next time draw runs.
     */
    fun setProgress(value: Float) {
        this.progress = value
    }

    override fun draw(canvas: Canvas) {
        val w = bounds.width().toFloat()
        val h = bounds.height().toFloat()

        // Both rectangles start at 0,0 rather than bounds.left and bounds.top, so they line up
        // with the bounds only when the bounds sit at the origin.
        canvas.drawRoundRect(
            RectF(0f, 0f, w, h),
            cornerRadius,
            cornerRadius,
            backgroundPaint
        )

        // 进度
        val progressWidth = w * progress
        // Progress works as a fraction of width: 0.25 on a 200 px bar gives a 50 px black segment.
        // The value is not clamped, so anything above 1 runs past the grey track.
        canvas.drawRoundRect(
            RectF(0f, 0f, progressWidth, h),
            cornerRadius,
            cornerRadius,
            progressPaint
        )
    }

    override fun setAlpha(alpha: Int) {
        // NO OP
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // NO OP
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
