/*
 * Animator listener that responds only to an animation ending, removing the owner's floating
 * layer; start, cancel and repeat callbacks do nothing.
 */
package com.alrivik.feature.player

import android.animation.Animator

class DetachOnEndListener(private val owner: VideoFloatingWindowManager) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        // Detaches the layer once the animation has finished.
        owner.getFloatingLayer().detachFloatingLayer()
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
