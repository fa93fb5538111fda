package com.alrivik.chat_native.input.tools.aiwrite

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * An animator listener adapter that hides a view when the animation ends.
 */
class HideOnAnimationEndListener internal constructor(
    private val view: ChatAiWriteView,
    private val adapter: AnimatorListenerAdapter?,
) : AnimatorListenerAdapter() {

    /**
     * The view is set to GONE before the wrapped adapter runs, so that adapter sees it already
     * hidden. With a null adapter it only hides the view.
     */
    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
        adapter?.onAnimationEnd(animation)
    }
}
