/*
 * Hides the target view when the animator reports its end, then runs the optional callback. Start,
 * cancel and repeat callbacks are ignored.
 */
package com.alrivik.feature.player.ui.center

import android.animation.Animator
import android.view.View

class HideOnEndListener
    (private val targetView: View,  private val onEnd: (() -> Unit)?
) : Animator.AnimatorListener {

    override fun onAnimationEnd(animation: Animator) {
        targetView.visibility = View.GONE
        onEnd?.invoke()
    }

    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
