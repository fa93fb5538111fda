/*
 * Draws a rounded rectangle with a translucent fill that covers the whole view, and pulses the
 * view's alpha from 1 to 0.5 and back over 1.5 seconds in an endless loop. The pulse runs only
 * while the view is attached and visible. Attaching or becoming visible starts it, and detaching
 * or becoming hidden cancels it. startPulse and stopPulse check isRunning first, so calling either
 * one twice has no extra effect.
 */
package com.alrivik.chat.input.inspiration

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import app.ui.DimensionHelper

class SkeletonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var animator: ObjectAnimator
    private var context: Context? = null
    private var cornerRadius: Float = 0.0f
    private var paint: Paint
    private var path: Path
    private var rect: RectF

    init {
        this.context = context
        // The flag value 1 is Paint.ANTI_ALIAS_FLAG, which smooths the rounded corners.
        paint = Paint(1)
        paint.setStyle(Paint.Style.FILL)
        paint.setColor(Color.parseColor("#1AFFFFFF"))
        rect = RectF()
        path = Path()
        // The default corner radius is 3 dp, converted to whole pixels.
        cornerRadius = DimensionHelper.toIntPx(3.0f).toFloat()
        animator = ObjectAnimator.ofFloat(this, View.ALPHA, 1.0f, 0.5f, 1.0f)
        animator.setInterpolator(LinearInterpolator())
        animator.setDuration(1500L)
        val objectAnimator = animator
        // -1 is ValueAnimator.INFINITE, and mode 1 is RESTART, so each cycle replays 1 → 0.5 → 1
        // from the start.
        objectAnimator.setRepeatCount(-1)
        objectAnimator.setRepeatMode(1)
    }

    fun startPulse() {
        if (!animator.isRunning) {
            animator.start()
        }
    }

    fun stopPulse() {
        if (animator.isRunning) {
            // cancel stops the animation wherever it is, so the alpha stays at its mid-cycle
            // value.
            animator.cancel()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 0 is View.VISIBLE.
        if (getVisibility() == 0) {
            startPulse()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopPulse()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The path is rebuilt on every draw, so it follows size changes and the latest
        // cornerRadius.
        rect.set(0.0f, 0.0f, getWidth().toFloat(), getHeight().toFloat())
        path.reset()
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
        canvas.drawPath(path, paint)
    }

    override fun onVisibilityChanged(changedView: View, i: Int) {
        super.onVisibilityChanged(changedView, i)
        if (i == 0) {
            startPulse()
        } else {
            stopPulse()
        }
    }

    fun setCorners(corners: Int) {
        // corners is given in dp, and postInvalidate schedules the redraw with the new radius,
        // even when called off the UI thread.
        cornerRadius = DimensionHelper.toIntPx(corners.toFloat()).toFloat()
        postInvalidate()
    }
}
