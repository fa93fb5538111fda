/*
 * Lets a coroutine suspend until a view property animation finishes, resuming the same way whether
 * the animation ends or is cancelled. Each callback removes itself from the animator first, since
 * a view keeps one animator and later animations would otherwise call it again. The isActive check
 * keeps it from resuming a continuation that is already cancelled or resumed.
 */
package com.alrivik.feature.player.ui.toast

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewPropertyAnimator

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

class ContinuationAnimatorListener(
    private val animator: ViewPropertyAnimator,
    private val continuation: CancellableContinuation<Unit>,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        animator.setListener(null)
        if (continuation.isActive) {
            continuation.resume(Unit)
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        animator.setListener(null)
        if (continuation.isActive) {
            continuation.resume(Unit)
        }
    }
}
