package com.alrivik.chat_native.slide.session

/**
 * The bottom of the session history list: the "more sessions" entry, or the login prompt that
 * fills the list (nothing loaded) or takes its lower half.
 */
enum class BottomType {
    BottomMore,
    BottomLoginFull,
    BottomLoginHalf,
}
