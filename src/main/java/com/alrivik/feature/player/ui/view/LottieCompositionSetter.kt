/*
 * Runnable that applies the config's repeat count, sets the given composition and requests
 * playback on the view. The composition must be non-null by the time run executes, or the !!
 * throws.
 */
package com.alrivik.feature.player.ui.view

import animation.AnimationConfig
import com.airbnb.lottie.LottieComposition
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx

class LottieCompositionSetter(
    private val animationView: LottieAnimationViewEx,
    private val animationConfig: AnimationConfig,
    private val composition: LottieComposition?
) :
    Runnable {
    override fun run() {
        animationView.repeatCount = animationConfig.repeatCount
        animationView.setComposition(composition!!)
        animationView.requestPlay()
    }
}
