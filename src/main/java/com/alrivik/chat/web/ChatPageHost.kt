package com.alrivik.chat.web

/** A part of the chat page that follows the space the native input bar takes at the bottom. */
interface ChatPageHost {
    fun onBottomInsetsChanged(insets: Int) {
    }
}
