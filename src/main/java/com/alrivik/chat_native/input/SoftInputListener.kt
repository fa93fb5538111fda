package com.alrivik.chat_native.input

/** Hears the soft keyboard of the chat editor show and hide. */
interface SoftInputListener {
    /** The keyboard showed; [requestedManually] when the user asked for it. */
    fun onShown(requestedManually: Boolean)

    fun onHidden()
}
