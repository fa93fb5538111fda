package com.talvovex.feature.cover_selector.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import kotlin.math.max

/**
 * The cover picked for a video: the bitmap fills the view (centre-crop) and can be dragged and
 * pinched; the part shown in the view is the cover, getCoverCropImage cuts it out.
 */
class CoverCropView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private var coverBitmap: Bitmap? = null
    private val imageMatrix = Matrix()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private var minScale = 1f
    private var lastX = 0f
    private var lastY = 0f

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val current = currentScale()
            // Never smaller than the view: the cover always fills it.
            val factor = max(detector.scaleFactor, minScale / current)
            imageMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
            keepInside()
            invalidate()
            return true
        }
    })

    fun setCoverBitmap(bitmap: Bitmap?) {
        coverBitmap = bitmap
        resetMatrix()
        invalidate()
    }

    /** The part of the cover shown in the view, at the view's size; null without a cover or size. */
    fun getCoverCropImage(): Bitmap? {
        val bitmap = coverBitmap ?: return null
        if (width <= 0 || height <= 0) {
            return null
        }
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(result).drawBitmap(bitmap, imageMatrix, paint)
        return result
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        resetMatrix()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        coverBitmap?.let { canvas.drawBitmap(it, imageMatrix, paint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (coverBitmap == null) {
            return false
        }
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                if (!scaleDetector.isInProgress && event.pointerCount == 1) {
                    imageMatrix.postTranslate(event.x - lastX, event.y - lastY)
                    keepInside()
                    invalidate()
                }
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // The finger left on the screen keeps dragging from where it is.
                val remaining = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(remaining)
                lastY = event.getY(remaining)
            }
        }
        return true
    }

    private fun resetMatrix() {
        val bitmap = coverBitmap ?: return
        if (width <= 0 || height <= 0 || bitmap.width <= 0 || bitmap.height <= 0) {
            return
        }
        minScale = max(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        imageMatrix.reset()
        imageMatrix.postScale(minScale, minScale)
        imageMatrix.postTranslate((width - bitmap.width * minScale) / 2f, (height - bitmap.height * minScale) / 2f)
    }

    private fun currentScale(): Float {
        val values = FloatArray(9)
        imageMatrix.getValues(values)
        return values[Matrix.MSCALE_X]
    }

    /** Moves the image back so that it covers the whole view. */
    private fun keepInside() {
        val bitmap = coverBitmap ?: return
        val rect = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        imageMatrix.mapRect(rect)
        var dx = 0f
        var dy = 0f
        if (rect.left > 0) dx = -rect.left else if (rect.right < width) dx = width - rect.right
        if (rect.top > 0) dy = -rect.top else if (rect.bottom < height) dy = height - rect.bottom
        imageMatrix.postTranslate(dx, dy)
    }
}
