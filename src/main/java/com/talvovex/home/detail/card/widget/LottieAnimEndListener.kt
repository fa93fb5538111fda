/*
 * When the Lottie animation ends, hands its view to IntentUtils.handleAnimationEnd, after running
 * the base class's end handling.
 */
package com.talvovex.home.detail.card.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.alrivik.ui.widget.lottie.ExLottieView
import app.util.IntentUtils

class LottieAnimEndListener(
    private val lottieView: ExLottieView,
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        IntentUtils.handleAnimationEnd(lottieView)
    }
}
