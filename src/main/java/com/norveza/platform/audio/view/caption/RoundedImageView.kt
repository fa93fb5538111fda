/*
 * Draws the image as a rounded rectangle that fills the view, scaled to cover it and centred,
 * whenever the drawable is an ImageDrawable2 with a bitmap. Any other drawable falls back to the
 * parent's normal drawing. rect follows the view bounds through onSizeChanged.
 */
package com.norveza.platform.audio.view.caption

import android.content.Context
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet

import com.norveza.platform.audio.view.ImageDrawable2
import com.norveza.platform.widgets.NetImageView

class RoundedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NetImageView(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    /**
     * Starts from dpToPx(4, context), and changing it triggers a redraw.
     */
    var cornerRadius: Float = dpToPx(4, context).toFloat()
        set(value) {
            field = value
            invalidate()
        }

    init {
        paint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        val drawable = drawable ?: return
        
        val bitmap = (drawable as? ImageDrawable2)?.bitmap
        if (bitmap != null) {
            // A new shader and matrix are built on every draw.
            val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            
            val viewWidth = width.toFloat()
            val viewHeight = height.toFloat()
            val bitmapWidth = bitmap.width.toFloat()
            val bitmapHeight = bitmap.height.toFloat()
            
            val scale: Float
            var dx = 0f
            var dy = 0f
            
            // Aspect ratios are compared by cross-multiplying. A relatively wider bitmap is scaled
            // to the view height and centred horizontally, and any other bitmap is scaled to the
            // width and centred vertically. For example, a 200×100 bitmap in a 100×100 view gets
            // scale 1 and dx −50, so its middle half shows.
            if (bitmapWidth * viewHeight > viewWidth * bitmapHeight) {
                scale = viewHeight / bitmapHeight
                dx = (viewWidth - bitmapWidth * scale) * 0.5f
            } else {
                scale = viewWidth / bitmapWidth
                dy = (viewHeight - bitmapHeight * scale) * 0.5f
            }
            
            val matrix = Matrix()
            matrix.setScale(scale, scale)
            // Adding 0.5 shifts the image by half a pixel on both axes.
            matrix.postTranslate((dx + 0.5f).toFloat(), (dy + 0.5f).toFloat())
            shader.setLocalMatrix(matrix)
            
            paint.shader = shader
            
            // The bitmap is painted through the shader inside rect, so padding and scaleType do
            // not affect it.
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        } else {
            super.onDraw(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rect.set(0f, 0f, w.toFloat(), h.toFloat())
    }
}
