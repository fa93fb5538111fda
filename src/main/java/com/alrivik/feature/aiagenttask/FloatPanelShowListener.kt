package com.alrivik.feature.aiagenttask

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Ends the panel's opening on the right edge: once the content has slid back into view, its
 * lottie starts if it is shown.
 */
class FloatPanelShowListener internal constructor(private val panel: AiAgentTaskFloatPanel) :
    AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        panel.playLottieIfVisible()
    }
}
