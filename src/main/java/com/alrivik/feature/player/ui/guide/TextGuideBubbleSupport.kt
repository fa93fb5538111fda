package com.alrivik.feature.player.ui.guide

import android.view.View
import com.alrivik.feature.player.ui.ViewAnimators
import com.alrivik.feature.player.ui.view.TextGuideBubbleView

/**
 * Shows and dismisses the full-screen player's text guide bubbles (the anthology and more
 * bubbles): they fade in where the caller placed them, and fade out (or go at once) when the
 * guide ends.
 */
object TextGuideBubbleSupport {

    private const val FADE_DURATION = 180L

    /** Fades the bubble in from transparent; it must already be laid out and visible. */
    @JvmStatic
    fun show(bubble: TextGuideBubbleView) {
        bubble.animate().setListener(null)
        bubble.animate().cancel()
        bubble.alpha = 0f
        bubble.visibility = View.VISIBLE
        bubble.animate().alpha(1f).setDuration(FADE_DURATION).setInterpolator(ViewAnimators.pool).start()
    }

    /** Hides the bubble: with [animated] it fades out first, otherwise it is gone at once. */
    @JvmStatic
    fun dismiss(bubble: TextGuideBubbleView, animated: Boolean) {
        bubble.animate().setListener(null)
        bubble.animate().cancel()
        if (animated && bubble.visibility == View.VISIBLE && bubble.isAttachedToWindow) {
            bubble.animate().alpha(0f).setDuration(FADE_DURATION).setInterpolator(ViewAnimators.pool)
                .setListener(ViewAnimators.HideOnEndListener(bubble))
                .start()
        } else {
            bubble.visibility = View.GONE
            bubble.alpha = 1f
        }
    }
}
