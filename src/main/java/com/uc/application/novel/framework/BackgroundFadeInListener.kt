/*
 * Applies each animated value as the alpha byte of a black background; for example, 128 shl 24
 * gives 0x80000000.
 */
package com.uc.application.novel.framework

import android.animation.ValueAnimator

/**
 * 背景逐渐展开的动画
 */
internal class BackgroundFadeInListener(private val window: NovelHalfWindow) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val alpha = animation.animatedValue as Int
        window.setBackgroundColor(alpha shl 24)
    }
}
