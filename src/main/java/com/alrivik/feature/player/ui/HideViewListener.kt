/*
 * Hides the given view by setting it to GONE once the animation it listens to ends; a null view is
 * skipped.
 */
package com.alrivik.feature.player.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import logging.Logger2

class HideViewListener(private val targetView: View?) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        Logger2.i(targetView)
        targetView?.visibility = View.GONE
    }
}
