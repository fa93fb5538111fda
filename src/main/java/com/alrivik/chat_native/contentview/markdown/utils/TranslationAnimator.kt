/*
 * Keeps one shared translation state for the whole process and drives a ChatContentView's
 * translationY from it. animateTo locks scrolling and slides the view to a target over 200ms.
 * restore unlocks scrolling and slides back over 100ms to the position recorded before the first
 * slide. The show and hide listeners write the idle state when each animation ends or is
 * cancelled. animateTo records the original position only when no animation is running, so
 * repeated animateTo calls keep the first original for restore.
 */
package com.alrivik.chat_native.contentview.markdown.utils

import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.alrivik.chat_native.contentview.ChatContentView
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.abs

object TranslationAnimator {

    /**
     * 平移状态
     */
    data class TranslationState(
        val translationY: Float = 0f,                        // 当前 translationY
        val isAnimating: Boolean = false,                    // 是否正在动画中
        val animationStartTime: Long = 0L,                   // 动画开始时间
        val originalPositionBeforeAnimation: Float = 0f      // 动画前的原始位置
    )

    // 使用 AtomicReference 保证线程安全
    private val state = AtomicReference(TranslationState())

    /**
     * 原子更新状态（状态已被其他线程修改时放弃更新）
     */
    fun updateState(transform: (TranslationState) -> TranslationState) {
        /**
         * This is a single attempt, not a retry loop. If another write lands between get and
         * compareAndSet, the transform's result is dropped without notice.
         */
        val currentState = state.get()
        val newState = transform(currentState)
        state.compareAndSet(currentState, newState)
    }

    /**
     * 动画到目标位置
     * @param targetTranslationY 目标 translationY
     * @param onComplete 完成后的回调 (可选)
     */
    fun animateTo(
        view: ChatContentView,
        targetTranslationY: Int,
        onComplete: (() -> Unit)? = null
    ): Boolean {
        val target = targetTranslationY.toFloat()
        // 检查目标位置是否合法
        if (abs(target) < 1f) {
            return false
        }

        val currentState = state.get()

        // 记录原始位置 (只在第一次动画时记录)
        val originalPos = if (!currentState.isAnimating) {
            view.translationY
        } else {
            currentState.originalPositionBeforeAnimation
        }

        // 准备新状态
        val newState = TranslationState(
            translationY = target,
            isAnimating = true,
            animationStartTime = System.currentTimeMillis(),
            originalPositionBeforeAnimation = originalPos
        )

        // 取消进行中的动画
        if (currentState.isAnimating) {
            // Cancelling may run the previous listener's cancel callback, which rewrites the
            // state. That is why the compare below then uses a fresh state.get().
            view.animate().cancel()
        }

        // 原子更新状态（取消回调可能已修改状态，以取消后的状态为准）
        if (!state.compareAndSet(if (currentState.isAnimating) state.get() else currentState, newState)) {
            // 状态已被其他线程修改
            return false
        }


        // 开始新动画
        view.setScrollLocked(true)
        // On a normal end, ShowAnimatorListener sets isAnimating to false and keeps translationY
        // at the target.
        view.animate().translationY(target)
            .setDuration(200L)
            .setInterpolator(AccelerateInterpolator())
            .setListener(ShowAnimatorListener(target, onComplete))
            .start()

        return true
    }

    /**
     * 恢复到原始位置
     */
    fun restore(view: ChatContentView, onComplete: (() -> Unit)? = null): Boolean {
        val currentState = state.get()
        val targetPos = currentState.originalPositionBeforeAnimation
        // Scrolling is unlocked before the check below, so it is released even when no return
        // slide is needed.
        view.setScrollLocked(false)
        // 检查是否需要回弹
        if (abs(currentState.translationY - targetPos) < 1f) {
            // Nothing runs when the recorded translation is within 1px of the original position.
            // For example, translationY 0 with original 0 returns false.
            return false
        }

        if (currentState.isAnimating) {
            view.animate().cancel()
        }

        // 准备恢复状态
        val restoreState = TranslationState(
            translationY = targetPos,
            isAnimating = true,
            animationStartTime = System.currentTimeMillis(),
            originalPositionBeforeAnimation = targetPos
        )
        // 原子更新状态（取消回调可能已修改状态，以取消后的状态为准）
        if (!state.compareAndSet(if (currentState.isAnimating) state.get() else currentState, restoreState)) {
            // 状态已被其他线程修改
            return false
        }
        // 开始恢复动画
        view.animate().translationY(targetPos)
            .setDuration(100L)
            .setInterpolator(DecelerateInterpolator())
            .setListener(HideAnimatorListener(targetPos, onComplete))
            .start()

        return true
    }

    /**
     * Returns the reference itself, so HideAnimatorListener can set the state directly without
     * going through updateState.
     */
    fun getState(): AtomicReference<TranslationState> {
        return state;
    }

}
