/*
 * Two style values, single window or home tab, for a chat view.
 */
package com.alrivik.chat_native.window

enum class ChatViewStyle {
    SINGLE_WINDOW,
    HOME_TAB
}
