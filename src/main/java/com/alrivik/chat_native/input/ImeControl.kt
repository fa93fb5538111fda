package com.alrivik.chat_native.input

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Puts the soft keyboard away for the input bar; the chat view that hosts the bar provides it.
 */
interface ImeControl {
    /** Hides the keyboard that [editText] holds, or the window's keyboard when it is null. */
    fun hideIme(editText: View?)

    /** Opens the keyboard on [editText]; [reason] names the caller for the logs. */
    fun showIme(editText: View, reason: String?) {
        editText.requestFocus()
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
}
