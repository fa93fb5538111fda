/*
 * Forwards an animation's end and cancel events to the supplied callback; start and repeat events
 * never invoke it.
 */
package com.alrivik.chat_native.dialog

import android.animation.Animator

class PopLayerAnimatorListener(private val popLayer: PopLayer, private val callback: () -> Unit) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        popLayer.mPopView
    }

    override fun onAnimationEnd(animation: Animator) {
        popLayer.mPopView
        popLayer.mPopView
        popLayer.mPopView
        popLayer.mPopView
        callback()
    }

    override fun onAnimationRepeat(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {
        // Cancelling an Android Animator also delivers onAnimationEnd, so a cancelled animation
        // reaches the callback from both methods.
        callback()
    }
}
