/*
 * Listens to the slide that TranslationAnimator.animateTo starts, and marks the shared state idle
 * when it ends or is cancelled. The target translation and original position stay, so restore can
 * still return to the original position.
 */
package com.alrivik.chat_native.contentview.markdown.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class ShowAnimatorListener(
    startTranslationY: Float,
    private val callback: (() -> Unit)?,
): AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        // 动画结束
        TranslationAnimator.updateState { state ->
            // 转换为空闲状态
            state.copy(isAnimating = false)
        }
        // Runs only when the animation ends normally, not when it is cancelled.
        callback?.invoke()
    }

    override fun onAnimationCancel(animation: Animator) {
        TranslationAnimator.updateState { state ->
            // 动画取消时重置状态
            state.copy(isAnimating = false)
        }
    }
}
