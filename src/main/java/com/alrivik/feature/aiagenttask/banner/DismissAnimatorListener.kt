/*
 * Forwards the end of the dismiss animation to the banner's listener as a dismiss event, when a
 * listener is set.
 */
package com.alrivik.feature.aiagenttask.banner

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class DismissAnimatorListener(val bannerView: AiBannerView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        bannerView.listener?.onDismiss()
    }
}
