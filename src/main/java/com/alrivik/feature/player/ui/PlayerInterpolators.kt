/*
 * Shared holder for a lazily created InterpolatorPool and two animator listeners that log their
 * view and set its visibility when an animation ends or starts.
 */
package com.alrivik.feature.player.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import interpolator.InterpolatorPool
import logging.Logger2

object PlayerInterpolators {
    /**
     * Built on the first read of pool and reused afterwards; Kotlin lazy is synchronized by
     * default.
     */
    private val POOL_LAZY = lazy { InterpolatorPool() }

    val pool: InterpolatorPool
        get() = POOL_LAZY.value

    /**
     * With a null target only the logging runs.
     */
    class HideOnEndListener(private val target: View?) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            Logger2.i(target)
            target?.visibility = View.GONE
        }
    }

    class ShowOnStartListener(private val target: View?) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            Logger2.i(target)
            target?.visibility = View.VISIBLE
        }
    }
}
