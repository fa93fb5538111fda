/*
 * Forwards the end of a line transition animator to the view's reset and then to the status
 * listener's exit callback.
 */
package com.alrivik.chat_native.input.brarelor.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.alrivik.chat_native.input.brarelor.BrareLorStatus
import view.transition.BrareLorStatusListener

class SingleLineAnimListener internal constructor(private val view: SingleLineAnimView, private val listener: BrareLorStatusListener, private val status: BrareLorStatus) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        // The view is reset first, so onExit sees this view gone and the container back at
        // wrap-content height.
        view.onLineAnimationEnd()
        listener.onExit(status)
    }
}
