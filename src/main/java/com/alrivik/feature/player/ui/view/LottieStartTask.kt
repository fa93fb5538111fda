/*
 * Runnable that, when run, sets a Lottie view's repeat count and composition, then requests
 * playback.
 */
package com.alrivik.feature.player.ui.view

import anim.LottieParams
import com.airbnb.lottie.LottieComposition
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx

class LottieStartTask(
    val lottieView: LottieAnimationViewEx,
    val animParams: LottieParams,
    val composition: LottieComposition?
) : Runnable {
    override fun run() {
        lottieView.setRepeatCount(animParams.getRepeatCount())
        // The constructor accepts a null composition, but it must be non-null when run executes or
        // the !! throws.
        lottieView.setComposition(composition!!)
        lottieView.requestPlay()
    }
}
