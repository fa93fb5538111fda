package com.alrivik.feature.player

import android.animation.Animator

class FloatingWindowEndListener(private val manager: VideoFloatingWindowManager) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animation: Animator) {
        this.manager.getFloatingLayer().detachFloatingLayer()
    }

    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
