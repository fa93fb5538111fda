package com.alrivik.chat_native.contentview.chatlist

/** The read-aloud state of a message. */
enum class TTSStatus {
    IDLE,
    SYNTHESIZING,
    PLAYING,
    COMPLETE
}
