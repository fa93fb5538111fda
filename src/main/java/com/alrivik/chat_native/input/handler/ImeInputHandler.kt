package com.alrivik.chat_native.input.handler

import android.view.View
import com.alrivik.chat_native.input.ImeControl

/**
 * The soft keyboard of the chat editor's input: [release] puts away the keyboard the input holds,
 * as the editor leaves the window.
 */
class ImeInputHandler(
    private val imeControl: ImeControl,
    private val inputView: () -> View?,
) {
    fun release() {
        imeControl.hideIme(inputView())
    }
}
