package com.alrivik.chat_native.contentview.utils

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * Animates the bottom padding of [view] (the chat list's space above the input), keeping its top
 * padding and zero side paddings. A new animation replaces one still running.
 */
class BottomPaddingAnimator(private val view: View) {

    private var animator: ValueAnimator? = null

    fun animateTo(from: Int, to: Int) {
        animator?.cancel()
        animator = ValueAnimator.ofInt(from, to).apply {
            duration = DURATION_MS
            interpolator = DecelerateInterpolator()
            addUpdateListener { view.setPadding(0, view.paddingTop, 0, it.animatedValue as Int) }
            start()
        }
    }

    private companion object {
        const val DURATION_MS = 200L
    }
}
