/*
 * Lists two display choices: a normal downward arrow, or hidden.
 */
package com.alrivik.chat_native.contentview.chatlist

enum class EndImg {
    NORMAL_DOWN_ARROW,
    HIDE,
}
