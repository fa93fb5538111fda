/*
 * Passes each animation frame to the owner's updateSize, moving one argument while the other stays
 * at its fixed value.
 */
package com.alrivik.feature.player

import android.animation.ValueAnimator

class SizeAnimatorUpdateListener(
    private val propertyName: String,
    private val reverse: Boolean,
    private val fromValue: Int,
    private val toValue: Int,
    private val owner: VideoFloatingWindowManager
) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The named property must hold an Int, or this cast throws.
        val value = animation.getAnimatedValue(propertyName) as Int
        // For example, with reverse false, fromValue 100 and a frame value of 240, the call is
        // updateSize(100, 240).
        val from = if (reverse) value else fromValue
        val to = if (reverse) toValue else value
        owner.updateSize(from, to)
    }
}
