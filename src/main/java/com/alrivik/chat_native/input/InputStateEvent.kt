package com.alrivik.chat_native.input

/** Changes of the chat window that the input has to follow. */
sealed class InputStateEvent {
    /** Another session is shown; the input belongs to it now. */
    object SessionSwitched : InputStateEvent()
}
