/*
 * Names seven bar types, SHARE through EDIT, whose ordinals follow this declared order.
 */
package com.alrivik.chat_native.contentview.chatlist.msg.bottom.view

enum class BarType {
    SHARE,
    TTS,
    COPY,
    REFRESH,
    LIKE,
    DISLIKE,
    EDIT
}
