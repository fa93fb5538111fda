package com.alrivik.brarelor

/** How the chat input bar is laid out: one line, or expanded to several lines. */
enum class BrareLorStatus {
    SINGLE_LINE,
    MULTI_LINE
}
