package com.alrivik.chat.input.imeani

/** A running keyboard animation of the chat input. */
interface ImeAnimator {
    /** Stops the animation where it is. */
    fun cancel()
}
