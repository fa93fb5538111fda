package com.alrivik.chat_native.contentview.chatlist

/** How far a message card's rendering has got. */
enum class RenderState {
    IDLE,
    RENDERING,
    FIRST_FRAME_RENDERED,
    COMPLETE
}
