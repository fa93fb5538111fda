/*
 * Clears the layer's animator reference on cancel or end, and on end applies the target height;
 * Android calls end after cancel too.
 */
package com.alrivik.chat.input

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class LayerAnimatorListener(
    private val layer: ChatInputBarLayer,
    private val targetValue: Float,
) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        super.onAnimationCancel(animation)
        layer.animator = null
    }

    override fun onAnimationEnd(animation: Animator) {
        layer.applyHeight(targetValue)
        layer.animator = null
    }
}
