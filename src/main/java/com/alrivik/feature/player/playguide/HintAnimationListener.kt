/*
 * Once the hint's fade-out animator reports its start, posts a DelayedResumeRunnable on the
 * helper's tip layer to run fadeOutDuration / 2 milliseconds later, halfway through the fade.
 */
package com.alrivik.feature.player.playguide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import guidecallback.DelayedResumeRunnable

class HintAnimationListener(
    private val guideHelper: PlayGuideHelper,
    private val fadeOutDuration: Long,
) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        guideHelper.tipLayer.postDelayed(DelayedResumeRunnable(guideHelper), fadeOutDuration / 2)
    }
}
