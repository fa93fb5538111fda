package com.alrivik.feature.aiagenttask

import android.animation.Animator

/**
 * Ends the panel's fold to the left edge: when the slide back to the folded tab stops (ends or is
 * cancelled), the panel is no longer folding.
 */
class FloatPanelFoldListener internal constructor(private val panel: AiAgentTaskFloatPanel) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        panel.onFoldLeftFinished()
    }

    override fun onAnimationCancel(animation: Animator) {
        panel.onFoldLeftFinished()
    }

    override fun onAnimationRepeat(animation: Animator) {}
}
