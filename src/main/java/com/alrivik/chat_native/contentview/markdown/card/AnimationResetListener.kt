/*
 * Clears the owner's scrolling flag when an animation ends or is cancelled, so the flag never
 * stays set once the animation stops.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

internal class AnimationResetListener(
    private val owner: AdaptiveMarkdownView
) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        owner.scrolling = false
    }

    override fun onAnimationEnd(animation: Animator) {
        owner.scrolling = false
    }
}
