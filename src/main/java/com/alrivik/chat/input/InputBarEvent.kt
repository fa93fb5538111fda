package com.alrivik.chat.input

/** What the chat window asks of its input bar. */
sealed class InputBarEvent {
    object ShowKeyboard : InputBarEvent()
    object HideKeyboard : InputBarEvent()
    object FocusInput : InputBarEvent()

    /** Send this text as the user's message; fromVoice marks text that came from speech. */
    data class TextSubmitEvent(val text: String, val fromVoice: Boolean = false) : InputBarEvent()
}
