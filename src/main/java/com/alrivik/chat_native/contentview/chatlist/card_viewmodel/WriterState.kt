package com.alrivik.chat_native.contentview.chatlist.card_viewmodel

/** The typing state of a streamed answer: not started, being typed out, or complete. */
enum class WriterState {
    IDLE,
    TYPING,
    COMPLETE
}
