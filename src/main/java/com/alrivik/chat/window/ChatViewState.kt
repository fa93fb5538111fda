/*
 * Holds one flag, immersiveContentView, which defaults to false.
 */
package com.alrivik.chat.window

data class ChatViewState(
    val immersiveContentView: Boolean = false,
)
