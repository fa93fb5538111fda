package com.alrivik.chat.input.imeani

/** The steps of one input method insets animation, as [ImeAnimationCallback] follows them. */
enum class AniState {
    IDLE,
    PREPARED,
    STARTED,
    CANCELED
}
