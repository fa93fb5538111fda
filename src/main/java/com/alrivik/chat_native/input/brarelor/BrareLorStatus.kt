package com.alrivik.chat_native.input.brarelor

/** Layout state of the chat input editor: one line or expanded to several lines. */
enum class BrareLorStatus {
    SINGLE_LINE,
    MULTI_LINE
}
