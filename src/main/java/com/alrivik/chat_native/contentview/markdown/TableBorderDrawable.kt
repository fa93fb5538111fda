package com.alrivik.chat_native.contentview.markdown

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.Px

/** Background of a table or cell: a border of the given width and color along its bounds. */
class TableBorderDrawable : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val rect = Rect()

    fun update(@Px borderWidth: Int, @ColorInt borderColor: Int) {
        paint.strokeWidth = borderWidth.toFloat()
        paint.color = borderColor
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val width = paint.strokeWidth
        if (width <= 0f) return
        // The stroke is centred on the path, so the rect is inset by half the width to keep the
        // whole border inside the bounds.
        val half = (width / 2f).toInt()
        rect.set(bounds)
        rect.inset(half, half)
        canvas.drawRect(rect, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
