package com.alrivik.feature.player

import android.animation.ValueAnimator

class FloatingWindowPositionUpdater(
    private val propertyName: String,
    private val horizontal: Boolean,
    private val startValue: Int,
    private val endValue: Int,
    private val manager: VideoFloatingWindowManager
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.getAnimatedValue(propertyName) as Int
        val newX = if (horizontal) value else startValue
        val newY = if (horizontal) endValue else value
        manager.updatePosition(newX, newY)
    }
}
