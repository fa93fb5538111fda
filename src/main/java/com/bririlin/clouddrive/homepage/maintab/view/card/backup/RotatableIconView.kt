/*
 * Draws a background drawable that spins about the view's centre, with an unrotated foreground
 * drawable painted over it. A lazily built ValueAnimator moves rotationAngle toward 360 once per
 * second, repeating forever. It invalidates on every frame so that onDraw rotates the canvas by
 * the current angle around the pivot set in onSizeChanged. setRotating records the wanted state,
 * and onAttachedToWindow uses that state to restart the animation after a detach has ended it.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.LinearInterpolator
import com.alrivik.ui.resource.ResourceUtil

internal class RotatableIconView(context: Context) : View(context) {
        private var backgroundIcon: Drawable? = null
        private var foregroundDrawable: Drawable? = null
        private var rotationAngle = 0f
        private val bounds = RectF()
        private var pivotX = 0f
        private var pivotY = 0f
        /**
         * Starts true, so the icon spins as soon as the view is attached, unless
         * setRotating(false) is called first.
         */
        private var rotating: Boolean = true
        private val bgRotationAnimator: ValueAnimator by lazy {
            // The start value is captured once, when the animator is first built, so later changes
            // to rotationAngle do not shift the range.
            ValueAnimator.ofFloat(rotationAngle, 360f).apply {
                duration = 1000L
                interpolator = LinearInterpolator()
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.RESTART
                addUpdateListener {
                    rotationAngle = it.animatedValue as Float
                    invalidate()
                }
            }
        }

        fun setRotating(start: Boolean) {
            rotating = start
            if (start) {
                if (!bgRotationAnimator.isRunning) {
                    bgRotationAnimator.start()
                }
            } else {
                if (bgRotationAnimator.isRunning) {
                    // end() jumps the animator to its final value, so the listener leaves
                    // rotationAngle at 360 before the reset below.
                    bgRotationAnimator.end()
                }
                // Resets the angle so the stopped icon is drawn upright rather than at the last
                // animated angle.
                rotationAngle = 0f
                invalidate()
            }
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            if (rotating && !bgRotationAnimator.isRunning) {
                bgRotationAnimator.start()
            }
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            // Stops frame callbacks while the view is off screen, but leaves rotating set so that
            // reattaching resumes the spin.
            if (bgRotationAnimator.isRunning) {
                bgRotationAnimator.end()
            }
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)

            // 绘制旋转背景
            canvas.save()
            // Translating, rotating and then translating back turns the canvas about the centre
            // instead of the top-left corner, e.g. a 100x100 view turns around (50, 50).
            canvas.translate(pivotX, pivotY)
            canvas.rotate(rotationAngle)
            canvas.translate(-pivotX, -pivotY)

            backgroundIcon?.apply {
                // Bounds are set on every frame to fill the whole view, so the drawable follows
                // size changes.
                setBounds(0, 0, width, height)
                draw(canvas)
            }
            // Restoring before the foreground is drawn keeps the foreground still while the
            // background spins.
            canvas.restore()

            // 绘制前景
            foregroundDrawable?.apply {
                setBounds(0, 0, width, height)
                draw(canvas)
            }
        }

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            bounds.set(0f, 0f, w.toFloat(), h.toFloat())
            pivotX = w / 2f
            pivotY = h / 2f
        }

        fun setBackgroundIcon(resId: Int) {
            backgroundIcon = ResourceUtil.getDrawable(resId)
            invalidate()
        }

        fun setForegroundDrawable(drawable: Drawable?) {
            foregroundDrawable = drawable
            invalidate()
        }
    }
