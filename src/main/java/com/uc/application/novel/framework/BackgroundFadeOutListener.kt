/*
 * Each animated Int becomes the top byte of a black color, so a final value of 0 leaves the
 * background fully transparent.
 */
package com.uc.application.novel.framework

import android.animation.ValueAnimator

/**
 * 背景逐渐消失的动画
 */
internal class BackgroundFadeOutListener(private val window: NovelHalfWindow) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val alpha = animation.animatedValue as Int
        window.setBackgroundColor(alpha shl 24)
    }
}
