/*
 * Makes the given view VISIBLE as soon as the animation it listens to starts; a null view is
 * skipped.
 */
package com.alrivik.feature.player.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import logging.Logger2

class ShowViewListener(private val targetView: View?) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        Logger2.i(targetView)
        targetView?.visibility = View.VISIBLE
    }
}
