package com.brarelor.canvas.sticker

import android.graphics.Canvas
import android.graphics.Paint
import android.view.MotionEvent

/**
 * What the canvas does with one of its stickers: draw it, hand it a touch, and rotate, scale or
 * move it.
 */
interface ISupportOperation {
    fun onDraw(canvas: Canvas, paint: Paint)

    fun onTouch(event: MotionEvent)

    fun rotate(degrees: Float)

    fun scale(sx: Float, sy: Float)

    fun translate(dx: Float, dy: Float, isUpdatePosition: Boolean)
}
