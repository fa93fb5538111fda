package com.alrivik.feature.study.edit.resolution.biz

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.widget.ImageView

/**
 * The image layer of the resolution improvement page: shows the page image fitted and centred in
 * the view; resetMatrix() returns it to that fitted position (before the exit transition).
 */
@SuppressLint("ViewConstructor", "AppCompatCustomView")
class ResolutionImproveOperateView(context: Context) : ImageView(context) {

    init {
        scaleType = ScaleType.MATRIX
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        resetMatrix()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        resetMatrix()
    }

    /** Fits the image into the view, centred, keeping its aspect ratio. */
    fun resetMatrix() {
        val image = drawable ?: return
        val viewWidth = (width - paddingLeft - paddingRight).toFloat()
        val viewHeight = (height - paddingTop - paddingBottom).toFloat()
        if (viewWidth <= 0f || viewHeight <= 0f || image.intrinsicWidth <= 0 || image.intrinsicHeight <= 0) {
            return
        }
        val matrix = Matrix()
        matrix.setRectToRect(
            RectF(0f, 0f, image.intrinsicWidth.toFloat(), image.intrinsicHeight.toFloat()),
            RectF(0f, 0f, viewWidth, viewHeight),
            Matrix.ScaleToFit.CENTER
        )
        imageMatrix = matrix
    }

    companion object {
        /** The paint the layer draws bitmaps with (smoothed when scaled). */
        @JvmStatic
        fun createPaint(): Paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    }
}
