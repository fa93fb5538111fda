/*
 * Draws one bitmap filling the whole view, scaled to the view height and cropped so it stays
 * centred horizontally. Layout sets the destination rect and row offsets and recomputes the source
 * crop, and updateBitmap recomputes the crop and redraws. Draw-time rects are reused fields, so no
 * objects are allocated while drawing.
 */
package com.alrivik.chat_native.theme

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import kotlin.math.max
import kotlin.math.min

/**
 * 占满所有区域。还有频繁动画，避免过多对象。
 *
 */
class BitmapView(context: Context) : View(context) {

    var bitmap: Bitmap? = null

    private var srcRect = Rect()
    private var dstRect = Rect()
    /**
     * Stays empty until the first layout, so onDraw draws nothing before then.
     */
    private var rowOffsets: List<Int> = emptyList()

    private val drawDestRect = Rect()
    private val drawSrcRect = Rect()

    private fun updateSrcRect(dst: Rect, bitmap: Bitmap?) {
        if (dst.isEmpty || (bitmap == null) || bitmap.isRecycled) {
            srcRect.setEmpty()
            return
        }
        // 基于height填满，然后水平居中
        val scale = bitmap.height.toFloat() / dst.height()
        val srcWidth = min(scale * dst.width(), bitmap.width.toFloat())
        val margin = max(0f, (bitmap.width - srcWidth) / 2)
        val left = margin.toInt()
        val top = 0
        val right = min(margin + srcWidth, bitmap.width.toFloat()).toInt()
        val bottom = bitmap.height
        srcRect.set(left, top, right, bottom)
    }

    private val paint: Paint by lazy {
        createPaint()
    }

    companion object {
        fun createPaint(): Paint {
            val paint = Paint()
            paint.isAntiAlias = true
            return paint
        }
    }

    fun updateBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
        updateSrcRect(dstRect, bitmap)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        bitmap?.let { bitmap ->
            val top = rowOffsets.getOrElse(0) { -1 }
            val bottom = rowOffsets.getOrElse(1) { -1 }
            if ((top != -1) && (bottom != -1)) {
                // Maps view rows to bitmap rows; with offsets 0 and the view height this covers
                // the whole bitmap height.
                val scaleY = bitmap.height.toFloat() / dstRect.height()

                drawDestRect.set(
                    dstRect.left,
                    0,
                    dstRect.right,
                    bottom - top
                )
                drawSrcRect.set(
                    srcRect.left,
                    (top * scaleY).toInt(),
                    srcRect.right,
                    (bottom * scaleY).toInt(),
                )
                canvas.drawBitmap(bitmap, drawSrcRect, drawDestRect, paint)
            }
        }
    }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)
        val width = measuredWidth
        val height = measuredHeight
        drawDestRect.set(0, 0, width, height)

        // The band always spans from the top to the full height, so the complete image is drawn.
        rowOffsets = listOf(0, drawDestRect.height())

        // separate copy used as the destination rect
        dstRect = Rect(drawDestRect)
        updateSrcRect(dstRect, bitmap)
    }
}
