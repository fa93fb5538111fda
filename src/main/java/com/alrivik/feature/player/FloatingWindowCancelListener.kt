package com.alrivik.feature.player

import android.animation.Animator

class FloatingWindowCancelListener(private val manager: VideoFloatingWindowManager) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {
        this.manager.getFloatingLayer().detachFloatingLayer()
    }

    override fun onAnimationRepeat(animation: Animator) {}
}
