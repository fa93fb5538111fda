package com.brarelor.canvas

import android.view.MotionEvent

/**
 * The gestures [LNGestureDetector] reports on the canvas: taps, long presses, one-finger drags,
 * two-finger scale and rotate, flings and slides, plus the raw touch begin/end around them. Every
 * callback does nothing unless overridden. Positions are in the view's pixels; rotation is in
 * degrees and scale is the change since the last report.
 */
interface LNGestureListener {

    fun onClick(x: Float, y: Float) {}

    fun onDoubleClick(x: Float, y: Float) {}

    fun onLongClick(x: Float, y: Float) {}

    fun onLongPress(x: Float, y: Float) {}

    fun onLongPressUp(x: Float, y: Float) {}

    fun onDragStart(event: MotionEvent, x0: Float, y0: Float, x1: Float, y1: Float, singlePointer: Boolean) {}

    fun onDrag(event: MotionEvent, x: Float, y: Float, dx: Float, dy: Float, sumDx: Float, sumDy: Float, singlePointer: Boolean) {}

    fun onDragEnd(event: MotionEvent, sumDx: Float, sumDy: Float, velocityX: Int, velocityY: Int, singlePointer: Boolean): Boolean = false

    fun onRotate(degree: Float, x: Float, y: Float, singlePointer: Boolean) {}

    fun onRotateStart(singlePointer: Boolean) {}

    fun onRotateEnd(singlePointer: Boolean) {}

    fun onScale(cx: Float, cy: Float, deltaScale: Float, singlePointer: Boolean) {}

    fun onScaleStart(singlePointer: Boolean) {}

    fun onScaleEnd(cx: Float, cy: Float, singlePointer: Boolean) {}

    fun onTouchBeg(e: MotionEvent) {}

    fun onTouchEnd(event: MotionEvent) {}

    fun onTouchEventBefore(event: MotionEvent) {}

    fun onTouchEventAfter(event: MotionEvent) {}

    fun onFling(velocityX: Float, velocityY: Float, singlePointer: Boolean): Boolean = false

    fun onFlingEnd(singlePointer: Boolean) {}

    fun onSlide(left: Boolean, right: Boolean, up: Boolean, down: Boolean) {}
}
