/*
 * Draws a scanning line that sweeps down and back up over a height set by the caller. The line
 * image sits in a RotateDrawable inside an ImageView, and one endlessly reversing ValueAnimator
 * drives both its vertical offset and its half-turn flip. startScan attaches the line and starts
 * the animator, and stopScan detaches it and cancels. Updates do nothing until setTargetHeight
 * gives a nonzero height.
 */
package com.alrivik.feature.study.result.study.correct.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.RotateDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.bririlin.browser.R
import wc2.detachFromParent

class CorrectScanEffectView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defResId: Int = 0
) : FrameLayout(context, attributeSet, defResId), ValueAnimator.AnimatorUpdateListener {

    private val scanLineView: ImageView = ImageView(context)
    private val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
    private var targetHeight = 0

    /**
     * When cancel ends the animator, this leaves the line at 180 degrees if it was running in
     * reverse and at 0 degrees otherwise.
     */
    private val animatorListener = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
            super.onAnimationEnd(animation, isReverse)
            if (isReverse) {
                (scanLineView.drawable as RotateDrawable).level = 5000
            } else {
                (scanLineView.drawable as RotateDrawable).level = 0
            }
        }
    }

    init {
        val drawable = context.resources.getDrawable(R.drawable.correct_scanning_line)
        val rotateDrawable = RotateDrawable()
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        rotateDrawable.drawable = drawable
        rotateDrawable.fromDegrees = 0f
        rotateDrawable.toDegrees = 360f
        // The pivots are fractions, so the drawable turns about its centre; with a 0 to 360 degree
        // range, level 5000 out of 10000 is a half turn.
        rotateDrawable.pivotX = 0.5f
        rotateDrawable.pivotY = 0.5f

        scanLineView.setImageDrawable(rotateDrawable)


        animator.repeatMode = ValueAnimator.REVERSE
        animator.repeatCount = ValueAnimator.INFINITE
        animator.duration = 1500L
        animator.addListener(animatorListener)
        animator.addUpdateListener(this)
    }

    fun startScan() {
        scanLineView.detachFromParent()
        addView(scanLineView,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                (context.resources.displayMetrics.widthPixels * 255f / 987).toInt()
            )
        )
        animator.start()
    }

    fun stopScan() {
        scanLineView.detachFromParent()
        animator.cancel()
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (targetHeight == 0) return
        // Turn the line by 180 degrees on every other pass
        val flip = (animation.currentPlayTime / 1500) % 2
        if (flip == 0L) {
            (scanLineView.drawable as RotateDrawable).level = 0
        } else {
            (scanLineView.drawable as RotateDrawable).level = 5000
        }
        scanLineView.translationY = (targetHeight) * animation.animatedValue as Float
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing before adding keeps each listener registered once, restoring what
        // onDetachedFromWindow dropped.
        animator.removeListener(animatorListener)
        animator.addListener(animatorListener)
        animator.removeUpdateListener(this)
        animator.addUpdateListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator.removeListener(animatorListener)
        animator.removeAllUpdateListeners()
        animator.cancel()
    }

    fun setTargetHeight(height: Int) {
        targetHeight = height
    }


}
