/*
 * Sets the given manipulator to GONE once the animator it listens to ends, which for Animator also
 * happens after a cancel.
 */
package com.alrivik.feature.player.ui.floatmanipulator

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * 隐藏动画结束后调用
 */
class HideAnimatorListener(private val manipulator: FloatingLittleManipulator): AnimatorListenerAdapter()  {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        manipulator.visibility = View.GONE
    }
}
