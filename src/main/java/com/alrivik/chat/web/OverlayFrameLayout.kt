/*
 * Fades the top edge of its children. While enableOverlay is on, children are drawn into an
 * offscreen layer, and a vertical gradient over the top 60dp masks them from transparent to fully
 * shown. With the flag off, children draw normally.
 */
package com.alrivik.chat.web

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.FrameLayout
import app.ui.DimensionHelper

/**
 * @ClassName OverlayFrameLayout
 * 在容器顶部绘制渐变透明效果
 *
 */
class OverlayFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val overlayPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fadeHeight: Float = DimensionHelper.dpToPx(60f).toFloat()

    /**
     * Invalidates only on a real change, so setting the same value twice does not redraw.
     */
    var enableOverlay: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                invalidate()
            }
        }


    init {
        setWillNotDraw(false);
        val endColor =  Color.parseColor("#FF000000")
        // Alpha goes from 0 at y = 0 to full at fadeHeight. Only the mask's alpha matters under
        // DST_IN, not its colour.
        overlayPaint.shader = LinearGradient(
            0f, 0f, 0f, fadeHeight,
            intArrayOf(Color.TRANSPARENT, endColor),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (!enableOverlay) {
            super.dispatchDraw(canvas)
            return
        }
        // The offscreen layer confines DST_IN to the children, leaving whatever lies behind this
        // view untouched.
        val save = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null);
        super.dispatchDraw(canvas)
        val paint = overlayPaint
        //DST_IN：按渐变的透明度裁剪已绘制的子内容
        paint.setXfermode( PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Only the top strip is masked: children at about 30dp down show at roughly half opacity,
        // and everything below fadeHeight is left as drawn.
        canvas.drawRect(0f, 0f, width.toFloat(), fadeHeight, paint)
        // The shared paint is reset so the mode does not carry into other uses.
        paint.setXfermode( null);
        canvas.restoreToCount(save);
    }
}
