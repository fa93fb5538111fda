/*
 * Fades the top edge of its children to transparent over a 60 dp band. It draws the children into
 * an offscreen layer, then masks them with a vertical alpha gradient, so only the child pixels are
 * faded and whatever lies behind the view is not.
 */
package com.alrivik.chat_native.web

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

class OverlayFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The shader in init reads this value, so it must stay declared above the init block; if it
     * moved below, the gradient would span 0 px.
     */
    private val fadeHeight: Float = DimensionHelper.dpToPx(60f).toFloat()

    init {
        setWillNotDraw(false)
        val transparent = Color.TRANSPARENT
        val opaque = Color.parseColor("#FF000000")
        // The gradient runs from alpha 0 at y = 0 to full alpha at y = fadeHeight. CLAMP holds the
        // end colours beyond that range.
        paint.shader = LinearGradient(
            0f, 0f, 0f, fadeHeight,
            intArrayOf(transparent, opaque), floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The layer confines the DST_IN pass to the children's pixels.
        val count = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        super.dispatchDraw(canvas)
        // DST_IN keeps each child pixel scaled by the gradient's alpha. For example, a pixel 30 dp
        // down keeps about half its opacity.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        // Only the top fadeHeight strip is masked; rows below it are drawn unchanged.
        canvas.drawRect(0f, 0f, width.toFloat(), fadeHeight, paint)
        // This clears the mode so the shared paint carries no xfermode between frames.
        paint.xfermode = null
        canvas.restoreToCount(count)
    }
}
