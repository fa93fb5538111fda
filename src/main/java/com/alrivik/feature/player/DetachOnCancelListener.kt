/*
 * Animator listener that responds only to cancellation, removing the owner's floating layer;
 * start, end and repeat callbacks do nothing.
 */
package com.alrivik.feature.player

import android.animation.Animator

class DetachOnCancelListener(private val owner: VideoFloatingWindowManager) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
        // A cancelled animation still detaches the layer, so it does not stay on screen.
        owner.getFloatingLayer().detachFloatingLayer()
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
