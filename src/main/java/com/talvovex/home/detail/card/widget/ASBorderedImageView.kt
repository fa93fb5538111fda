/*
 * An image view that draws a 1dp white circular outline over its image, but only when a drawable
 * is set.
 */
package com.talvovex.home.detail.card.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.alrivik.ui.resource.ResourceUtil

class ASBorderedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private val borderPaint = Paint().apply {
        color = Color.WHITE
        strokeWidth = ResourceUtil.dpToPx(1f).toFloat() // 白边宽度
        style = Paint.Style.STROKE
    }

    private val borderRect = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (drawable != null) {
            borderRect.set(0f, 0f, width.toFloat(), height.toFloat())
            // The radius is half the height minus half the stroke, so the stroke stays inside the
            // view; for a height of 100px and a stroke of 3px, the radius is 48.5 and the outer
            // edge lands at 50.
            canvas.drawCircle(
                width / 2f,
                height / 2f,
                (height / 2f) - ResourceUtil.dpToPx(1f) / 2f,
                borderPaint
            )
        }
    }
}
