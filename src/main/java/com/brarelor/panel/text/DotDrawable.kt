/*
 * Draws one white anti-aliased dot with a 6 dp radius, centred vertically in its bounds and placed
 * 2 dp left of the horizontal centre; alpha and colour filter calls have no effect.
 */
package com.brarelor.panel.text

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import util.DimenUtil

/**
 * 小白点 Drawable
 */
class DotDrawable : Drawable() {
    private val dotPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
    }

    private val radius: Float = DimenUtil.dpToPx(6f).toFloat()
    private val offsetX: Float = DimenUtil.dpToPxInt(2).toFloat()

    override fun draw(canvas: Canvas) {
        // With bounds 100 px wide starting at 0, cx is 50 minus the 2 dp offset converted to whole
        // pixels.
        val cx = bounds.centerX().toFloat() - offsetX
        val cy = bounds.centerY().toFloat()
        canvas.drawCircle(cx, cy, radius, dotPaint)
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    /**
     * TRANSLUCENT fits because the dot leaves the rest of its bounds uncovered.
     */
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
