/*
 * Linearly interpolates a highlight view's top margin, vertical translation and alpha between
 * start and end values on each animator frame.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.highlight

import android.animation.ValueAnimator
import android.view.ViewGroup
import kotlin.math.roundToInt

class HighlightAnimationListener(
    private val marginParams: ViewGroup.MarginLayoutParams,
    private val highlightView: AIHighlightElementView,
    private val startTopMargin: Int,
    private val endTopMargin: Int,
    private val startTranslationY: Float,
    private val endTranslationY: Float,
    private val startAlpha: Float,
    private val endAlpha: Float
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        // This is the interpolated fraction, so the animator's interpolator shapes all three
        // properties, and an overshoot goes past the end values.
        val animatedValue = valueAnimator.animatedFraction
        // For example, margins 0 to 100 at fraction 0.25 give 25 before rounding with roundToInt.
        marginParams.topMargin = (startTopMargin + (endTopMargin - startTopMargin) * animatedValue).roundToInt()
        // Reassigning layoutParams requests a layout, so the new top margin actually applies.
        highlightView.layoutParams = marginParams
        // For example, 20f to 0f at fraction 0.25 gives 15f.
        highlightView.translationY = startTranslationY + (endTranslationY - startTranslationY) * animatedValue
        highlightView.alpha = startAlpha + (endAlpha - startAlpha) * animatedValue
    }
}
