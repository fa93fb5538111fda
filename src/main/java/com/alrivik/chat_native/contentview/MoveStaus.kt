package com.alrivik.chat_native.contentview

/**
 * What the current touch gesture on the chat content has turned into: nothing yet, a long press,
 * a second finger, a rightward drag that a scrollable child takes, or a rightward drag that moves
 * the chat window.
 */
enum class MoveStaus {
    IDLE,
    LONG_PRESS,
    MULTI_POINTER,
    MOVE_HORIZONTAL_FOR_CHILD,
    MOVE_HORIZONTAL_TO_RIGHT,
}
