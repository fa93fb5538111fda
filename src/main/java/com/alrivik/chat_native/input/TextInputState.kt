package com.alrivik.chat_native.input

/** How the chat input takes text: typed, or spoken. */
enum class TextInputState {
    NORMAL,
    VOICE,
}
