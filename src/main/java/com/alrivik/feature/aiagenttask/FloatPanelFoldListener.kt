package com.alrivik.feature.aiagenttask

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Ends the panel's fold to the left edge: when the slide back to the folded tab stops (ends or is
 * cancelled), the panel is no longer folding.
 */
class FloatPanelFoldListener internal constructor(private val panel: AiAgentTaskFloatPanel) :
    AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        panel.onFoldLeftFinished()
    }

    override fun onAnimationCancel(animation: Animator) {
        panel.onFoldLeftFinished()
    }
}
