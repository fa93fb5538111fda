package com.alrivik.feature.aiagenttask

import android.animation.Animator

/**
 * Ends the panel's opening on the right edge: once the content has slid back into view, its
 * lottie starts if it is shown.
 */
class FloatPanelShowListener internal constructor(private val panel: AiAgentTaskFloatPanel) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        panel.playLottieIfVisible()
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
