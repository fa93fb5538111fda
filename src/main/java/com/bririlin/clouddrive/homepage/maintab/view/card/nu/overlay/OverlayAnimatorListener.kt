/*
 * Clears the overlay's animatorSet reference when an animation ends. If the run was not cancelled
 * and the overlay is still EXPANDING, it snaps the container to its resting bounds and radius,
 * then calls onExpandComplete.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu.overlay

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

internal class OverlayAnimatorListener(
    private val overlayView: NuCardV2OverlayView
) : AnimatorListenerAdapter() {
    /**
     * Set on cancel and never reset in this class, so onAnimationEnd skips the completion step for
     * a cancelled run.
     */
    private var cancelled = false

    override fun onAnimationCancel(animation: Animator) {
        cancelled = true
    }

    override fun onAnimationEnd(animation: Animator) {
        overlayView.animatorSet = null
        if (cancelled) return
        // fail-safe：展开完成时显式校正 contentContainer 的位置与圆角
        if (overlayView.state == NuCardV2OverlayState.EXPANDING) {
            val contentRect = overlayView.contentRect()
            overlayView.applyContainerBounds(contentRect, overlayView.restingCornerRadiusPx())
            overlayView.resetContainerTransform(contentRect)
            overlayView.onExpandComplete()
        }
    }
}
