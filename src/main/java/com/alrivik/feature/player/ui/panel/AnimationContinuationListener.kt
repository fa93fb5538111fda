/*
 * Bridges a ViewPropertyAnimator to a suspended coroutine. The listener removes itself and resumes
 * the continuation when the animation finishes or is cancelled.
 */
package com.alrivik.feature.player.ui.panel

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewPropertyAnimator
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * Detaches itself from [animator] and resumes [continuation] when the animation ends or is cancelled.
 */
class AnimationContinuationListener internal constructor(
    private val animator: ViewPropertyAnimator,
    private val continuation: CancellableContinuation<Unit>
) : AnimatorListenerAdapter() {

    override fun onAnimationCancel(animation: Animator) {
        animator.setListener(null)
        // The isActive check skips a continuation that was already cancelled or resumed, so an end
        // that follows a cancel does not resume twice.
        if (continuation.isActive) {
            continuation.resume(Unit)
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        animator.setListener(null)
        if (continuation.isActive) {
            continuation.resume(Unit)
        }
    }
}
