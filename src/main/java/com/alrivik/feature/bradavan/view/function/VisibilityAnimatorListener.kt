/*
 * Sets the layer's final visibility when a fade ends.
 */
package com.alrivik.feature.bradavan.view.function

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

internal class VisibilityAnimatorListener(private val layer: NativeFuncLayer, private val visible: Boolean) :
    AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        // A finished fade-out leaves the layer GONE, so it takes no space and gets no touches.
        layer.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
