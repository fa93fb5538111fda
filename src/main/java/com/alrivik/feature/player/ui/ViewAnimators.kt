package com.alrivik.feature.player.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.animation.Interpolator

/**
 * The curves and listeners of the player's bar and panel animations: [pool] is the shared
 * ease-out curve (0, 0, 0.58, 1) of the fades and slides, [defaultInterpolator] the steep
 * decelerating curve (0, 1, 0.27, 0.99) of the seek bar and floating bar; both are made once.
 */
object ViewAnimators {

    /** An interpolator made on first use from one of the curve providers. */
    class LazyCurve(provider: () -> Any?) : Interpolator {
        private val curve: Interpolator by lazy { provider() as Interpolator }

        override fun getInterpolation(input: Float): Float = curve.getInterpolation(input)

        /** The curve itself. */
        fun interpolator(): Interpolator = curve
    }

    @JvmField
    val pool: LazyCurve = LazyCurve { EaseCurveProvider().invoke() }

    private val decelerate: LazyCurve = LazyCurve { DecelerateCurveProvider().invoke() }

    @JvmStatic
    fun defaultInterpolator(): Interpolator = decelerate

    /** The shared ease-out curve (= [pool]). */
    @JvmStatic
    fun interpolator(): Interpolator = pool

    object Interpolators {
        /** The decelerating curve (= [defaultInterpolator]). */
        @JvmStatic
        fun getInterpolator(): Interpolator = decelerate
    }

    /** Makes the view visible when its show animation starts. */
    class ShowOnStartListener(private val view: View) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            view.visibility = View.VISIBLE
        }
    }

    /** Takes the view out of layout when its hide animation has ended. */
    class HideOnEndListener(private val view: View) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            view.visibility = View.GONE
        }
    }
}
