package com.alrivik.chat_native.input

import android.view.View

/**
 * Puts the soft keyboard away for the input bar; the chat view that hosts the bar provides it.
 */
interface ImeControl {
    /** Hides the keyboard that [editText] holds, or the window's keyboard when it is null. */
    fun hideIme(editText: View?)
}
