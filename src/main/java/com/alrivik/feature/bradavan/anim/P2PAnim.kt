/*
 * Grows the target from the rectangle the entered picture had on the page to the full view. One
 * 0-to-1 animator drives scale, translation and alpha together, with the pivot at the top-left so
 * the translation is the rectangle's own corner. The start is posted so the view has usually been
 * measured, and listeners added through the controller methods hear that same animator.
 */
package com.alrivik.feature.bradavan.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.RectF
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.alrivik.feature.bradavan.BradaVanContext
import com.alrivik.feature.bradavan.BradaVanVModel
import com.alrivik.feature.bradavan.model.EntryAnimVModel

/**
 * The picture-to-picture entry: the viewer grows from the place the picture had on the page to
 * the full screen. Without that place it grows from the centre.
 */
class P2PAnim(
    private val bradaVanVModel: BradaVanVModel,
    private val bradaVanContext: BradaVanContext,
    private val entryAnimVModel: EntryAnimVModel,
    private val target: View
) : AnimController {
    private val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = DURATION
        interpolator = DecelerateInterpolator()
    }

    init {
        // Kept hidden until the first animation frame sets alpha from the animated value.
        target.alpha = 0f
        target.post { start() }
    }

    private fun start() {
        // Screen size stands in for the view size when the view has not been laid out yet.
        val width = (if (target.width > 0) target.width else target.resources.displayMetrics.widthPixels).toFloat()
        val height = (if (target.height > 0) target.height else target.resources.displayMetrics.heightPixels).toFloat()
        val from: RectF = bradaVanContext.animParams?.picInfo?.location
            ?: RectF(width / 4, height / 4, width * 3 / 4, height * 3 / 4)
        // Clamped so a tiny or oversized rectangle still starts between 5% and full size.
        val startScaleX = (from.width() / width).coerceIn(0.05f, 1f)
        val startScaleY = (from.height() / height).coerceIn(0.05f, 1f)
        // With a top-left pivot, translating by the rectangle's left and top at f = 0 puts the
        // scaled view exactly over the rectangle.
        target.pivotX = 0f
        target.pivotY = 0f
        animator.addUpdateListener {
            val f = it.animatedValue as Float
            target.scaleX = startScaleX + (1f - startScaleX) * f
            target.scaleY = startScaleY + (1f - startScaleY) * f
            target.translationX = from.left * (1f - f)
            target.translationY = from.top * (1f - f)
            target.alpha = f
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            // Snaps to the exact final state, which also covers a cancelled run, since cancelling
            // a ValueAnimator still calls onAnimationEnd.
            override fun onAnimationEnd(animation: Animator) {
                target.scaleX = 1f
                target.scaleY = 1f
                target.translationX = 0f
                target.translationY = 0f
                target.alpha = 1f
            }
        })
        animator.start()
    }

    override fun addListener(listener: Animator.AnimatorListener) {
        animator.addListener(listener)
    }

    override fun removeListener(listener: Animator.AnimatorListener) {
        animator.removeListener(listener)
    }

    private companion object {
        const val DURATION = 280L
    }
}
