package com.alrivik.chat.input.imeani

/** Told when the chat content is laid out again while the keyboard moves. */
interface ContentLayoutListener {
    fun onContentLayoutChanged(bottom: Int)
}
