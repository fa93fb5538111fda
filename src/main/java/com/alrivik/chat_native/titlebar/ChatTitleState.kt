/*
 * Immutable title bar state: whether the title shows, plus end icon state.
 */
package com.alrivik.chat_native.titlebar

data class ChatTitleState(
    val isShow: Boolean = true,
    val endIconState: EndIconState = EndIconState()
)
