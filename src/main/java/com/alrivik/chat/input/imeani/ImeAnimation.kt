package com.alrivik.chat.input.imeani

/** A part of the chat input that moves with the keyboard: its height now and at rest. */
interface ImeAnimation {
    var currentHeight: Float

    fun defaultHeight(): Float

    fun setVisible(visible: Boolean)
}
