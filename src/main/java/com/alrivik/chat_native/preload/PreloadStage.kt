package com.alrivik.chat_native.preload

/** A point in the chat page's life that the preloader is told of. */
enum class PreloadStage {
    /** The chat window was left; the next open can be made ready now. */
    CHAT_EXIT,
}
