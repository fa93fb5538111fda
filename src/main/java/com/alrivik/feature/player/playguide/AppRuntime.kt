package com.alrivik.feature.player.playguide

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Listens to the whole SVIP hint animation: when it ends the hint view is hidden and its alpha,
 * faded to 0 by the animation, is restored for the next showing.
 */
class AppRuntime(private val guideHelper: PlayGuideHelper) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        guideHelper.tipLayer.hideSVipHintView()
        guideHelper.tipLayer.getPlaySVipHintView().alpha = 1f
    }
}
