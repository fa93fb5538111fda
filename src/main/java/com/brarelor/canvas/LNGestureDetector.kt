/*
 * Every touch comes in through onTouchEvent. It keeps one gesture's state in the fields below and
 * sends each action either to the one-finger path (drag, then fling and slide on release) or to
 * the two-finger path (scale and rotate). Taps, double taps and long presses come from the
 * platform GestureDetector, which is fed only while a single finger is down. A second finger ends
 * any drag. Lifting one of two fingers closes scale and rotate and restarts the drag origin at the
 * finger that stays. A VelocityTracker is taken lazily for each gesture and recycled on up or
 * cancel.
 */
package com.brarelor.canvas

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.hypot

/**
 * Turns the canvas view's touches into [LNGestureListener] calls. One finger: tap, double tap,
 * long press (and its release), drag past the drag threshold, then fling or slide at the end. Two
 * fingers: scale once the spread changes by the scale threshold, rotate once the angle turns by
 * the rotate threshold. A tap must stay within the click range.
 */
class LNGestureDetector(context: Context, private val listener: LNGestureListener) {

    /**
     * Pixels that either axis of the total move must exceed at release for a slide to be reported.
     */
    private var clickRange = 20
    private var dragThreshold = 10
    /**
     * The smallest relative change of finger spread that starts scaling; 0.1 means 10 percent.
     */
    private var scaleThreshold = 0.1f
    private var rotateThreshold = 3.0f

    /**
     * Where the current one-finger gesture began; the drag totals and the slide are measured from
     * here.
     */
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var dragging = false
    private var longPressed = false
    private var velocityTracker: VelocityTracker? = null

    private var twoFingers = false
    /**
     * The span and angle at the last scale or rotate report, or when the second finger arrived.
     * Each moves only once its gesture has started, so changes add up until they cross a
     * threshold; e.g. with span 200 and threshold 0.1, scaling starts at 220 or 180.
     */
    private var lastSpan = 0f
    private var lastAngle = 0f
    private var scaling = false
    private var rotating = false

    private val tapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            listener.onClick(e.x, e.y)
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            listener.onDoubleClick(e.x, e.y)
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            // A long press is ignored once a drag or a two-finger gesture has begun.
            if (!dragging && !twoFingers) {
                longPressed = true
                listener.onLongPress(e.x, e.y)
            }
        }
    })

    fun setClickRangeThreshold(pixels: Int) {
        clickRange = pixels
    }

    fun setDragThreshold(pixels: Int) {
        dragThreshold = pixels
    }

    fun setScaleThreshold(ratio: Float) {
        scaleThreshold = ratio
    }

    fun setRotateThreshold(degrees: Float) {
        rotateThreshold = degrees
    }

    fun onTouchEvent(view: View, event: MotionEvent): Boolean {
        listener.onTouchEventBefore(event)
        // While two fingers are down the tap detector is not fed, so they cannot produce taps or
        // long presses.
        if (!twoFingers) {
            tapDetector.onTouchEvent(event)
        }
        val tracker = velocityTracker ?: VelocityTracker.obtain().also { velocityTracker = it }
        tracker.addMovement(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                lastX = event.x
                lastY = event.y
                dragging = false
                longPressed = false
                twoFingers = false
                listener.onTouchBeg(event)
            }
            MotionEvent.ACTION_POINTER_DOWN -> if (event.pointerCount == 2) {
                endDrag(event)
                twoFingers = true
                lastSpan = span(event)
                lastAngle = angle(event)
            }
            MotionEvent.ACTION_MOVE -> if (twoFingers && event.pointerCount >= 2) {
                onTwoFingerMove(event)
            } else if (!twoFingers && !longPressed) {
                onOneFingerMove(event)
            }
            MotionEvent.ACTION_POINTER_UP -> if (twoFingers && event.pointerCount == 2) {
                endTwoFingers(event)
                // With exactly two pointers, the one that stays is at index 1 - actionIndex; e.g.
                // lifting index 0 keeps 1. Resetting the origin there keeps the next one-finger
                // move from jumping.
                val keep = 1 - event.actionIndex
                downX = event.getX(keep)
                downY = event.getY(keep)
                lastX = downX
                lastY = downY
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (longPressed) {
                    listener.onLongPressUp(event.x, event.y)
                }
                if (twoFingers) {
                    // Scale and rotate are closed only when the event still carries two pointers,
                    // as a cancel can.
                    if (event.pointerCount >= 2) {
                        endTwoFingers(event)
                    }
                    twoFingers = false
                } else {
                    // Velocities in pixels per second, computed before endDrag reads them.
                    tracker.computeCurrentVelocity(1000)
                    endDrag(event)
                }
                listener.onTouchEnd(event)
                tracker.recycle()
                velocityTracker = null
            }
        }
        listener.onTouchEventAfter(event)
        return true
    }

    private fun onOneFingerMove(event: MotionEvent) {
        val x = event.x
        val y = event.y
        if (!dragging) {
            // Example: with threshold 10, a move of (6, 8) from down gives 10, which is not below
            // it, so the drag starts.
            if (hypot(x - downX, y - downY) < dragThreshold) {
                return
            }
            dragging = true
            listener.onDragStart(event, downX, downY, event.rawX, event.rawY, true)
        }
        // Passes the step since the last report and the total since down.
        listener.onDrag(event, x, y, x - lastX, y - lastY, x - downX, y - downY, true)
        lastX = x
        lastY = y
    }

    private fun endDrag(event: MotionEvent) {
        if (!dragging) {
            return
        }
        dragging = false
        val tracker = velocityTracker
        val vx = tracker?.xVelocity ?: 0f
        val vy = tracker?.yVelocity ?: 0f
        val sumDx = event.x - downX
        val sumDy = event.y - downY
        listener.onDragEnd(event, sumDx, sumDy, vx.toInt(), vy.toInt(), true)
        // onFling is called after every drag end; onFlingEnd only when the listener returns true.
        if (listener.onFling(vx, vy, true)) {
            listener.onFlingEnd(true)
        }
        // Example: with clickRange 20 and a total move of (-50, 10), x passes and |x| >= |y|, so
        // onSlide reports left.
        if (abs(sumDx) > clickRange || abs(sumDy) > clickRange) {
            if (abs(sumDx) >= abs(sumDy)) {
                listener.onSlide(sumDx < 0, sumDx > 0, false, false)
            } else {
                listener.onSlide(false, false, sumDy < 0, sumDy > 0)
            }
        }
    }

    private fun onTwoFingerMove(event: MotionEvent) {
        val cx = (event.getX(0) + event.getX(1)) / 2f
        val cy = (event.getY(0) + event.getY(1)) / 2f
        val newSpan = span(event)
        // Skipped when the fingers began at one point, since the span ratio would divide by zero.
        if (lastSpan > 0f) {
            val delta = newSpan / lastSpan
            if (!scaling && abs(delta - 1f) >= scaleThreshold) {
                scaling = true
                listener.onScaleStart(false)
            }
            if (scaling) {
                listener.onScale(cx, cy, delta, false)
                lastSpan = newSpan
            }
        }
        val newAngle = angle(event)
        var turn = newAngle - lastAngle
        // Keeps the turn within -180..180; e.g. going from 179 to -179 degrees gives -358, which
        // becomes +2.
        if (turn > 180f) turn -= 360f else if (turn < -180f) turn += 360f
        if (!rotating && abs(turn) >= rotateThreshold) {
            rotating = true
            listener.onRotateStart(false)
        }
        if (rotating) {
            listener.onRotate(turn, cx, cy, false)
            lastAngle = newAngle
        }
    }

    private fun endTwoFingers(event: MotionEvent) {
        val cx = (event.getX(0) + event.getX(1)) / 2f
        val cy = (event.getY(0) + event.getY(1)) / 2f
        if (scaling) {
            listener.onScaleEnd(cx, cy, false)
        }
        if (rotating) {
            listener.onRotateEnd(false)
        }
        scaling = false
        rotating = false
        twoFingers = false
    }

    private fun span(event: MotionEvent): Float =
        hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))

    private fun angle(event: MotionEvent): Float =
        Math.toDegrees(atan2((event.getY(1) - event.getY(0)).toDouble(), (event.getX(1) - event.getX(0)).toDouble())).toFloat()
}
