/*
 * Listens to the restore animation that TranslationAnimator.restore starts. When it ends or is
 * cancelled, it sets an idle state whose translation and original position both equal the restore
 * target.
 */
package com.alrivik.chat_native.contentview.markdown.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.alrivik.chat_native.contentview.markdown.utils.TranslationAnimator.TranslationState

class HideAnimatorListener(
    private val startTranslationY: Float,
    private val callback: (() -> Unit)?
) : AnimatorListenerAdapter() {


    override fun onAnimationEnd(animation: Animator) {
        // 动画结束
        TranslationAnimator.getState()
            .set(
                TranslationState(
                    translationY = startTranslationY,
                    isAnimating = false,
                    animationStartTime = 0L,
                    originalPositionBeforeAnimation = startTranslationY
                )
            )
        // The callback runs only when the animation ends normally, so a cancelled restore never
        // calls onComplete.
        callback?.invoke()
    }

    /**
     * This write replaces the state outright, without a compare-and-set, so a later animateTo
     * reads this reset state after it cancels.
     */
    override fun onAnimationCancel(animation: Animator) {
        TranslationAnimator.getState()
            .set(
                TranslationState(
                    translationY = startTranslationY,
                    isAnimating = false,
                    animationStartTime = 0L,
                    originalPositionBeforeAnimation = startTranslationY
                )
            )
    }
}
