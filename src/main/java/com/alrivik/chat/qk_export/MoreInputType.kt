package com.alrivik.chat.qk_export

/**
 * The ways to add something to a chat message from the "more" panel; type is the name pages use
 * for it.
 */
enum class MoreInputType(val type: String) {
    ALBUM("album"),
    CAPTURE("capture"),
    DOCUMENT("document"),
    LIVE("live")
}
