/*
 * Clears the view's autoScrolling flag whether the animation is cancelled or ends, so the flag
 * does not stay set after it stops.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

internal class MarkdownViewAnimatorListener(internal val view: BasicMarkdownView) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        view.autoScrolling = false
    }

    override fun onAnimationEnd(animation: Animator) {
        view.autoScrolling = false
    }

}
