package com.alrivik.chat_native.input

/** What other parts of the chat window ask of the input bar. */
sealed class InputBarIntent {
    /** Close the soft keyboard. */
    object HideKeyboard : InputBarIntent()
}
