/*
 * Options for message display; the bottom toolbar is off unless enabled.
 */
package com.alrivik.chat_native.contentview.chatlist

data class ChatMessageConfig(
    val enableBottomToolbar: Boolean = false
)
