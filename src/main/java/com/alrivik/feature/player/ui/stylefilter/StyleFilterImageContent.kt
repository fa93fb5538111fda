/*
 * Clips its children to a rounded rectangle with an 8dp radius. onSizeChanged rebuilds the bounds
 * and a rounded path whose inverse fill covers only the corners. draw renders the children into an
 * offscreen layer and then erases those corners.
 */
package com.alrivik.feature.player.ui.stylefilter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.widget.FrameLayout
import util.FontUtils

internal class StyleFilterImageContent(context: Context) : FrameLayout(context) {
    private val bounds = RectF()
    private val clipPath = Path()
    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }

    override fun draw(canvas: Canvas) {
        // The separate layer makes DST_OUT remove only the children's pixels, not what the parent
        // drew underneath.
        val layerId = canvas.saveLayer(bounds, null)
        super.draw(canvas)
        canvas.drawPath(clipPath, clearPaint)
        canvas.restoreToCount(layerId)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bounds.set(0f, 0f, w.toFloat(), h.toFloat())
        clipPath.reset()
        clipPath.addRoundRect(
            bounds,
            FontUtils.dpToPx(8).toFloat(),
            FontUtils.dpToPx(8).toFloat(),
            Path.Direction.CW
        )
        clipPath.fillType = Path.FillType.INVERSE_EVEN_ODD
    }
}
