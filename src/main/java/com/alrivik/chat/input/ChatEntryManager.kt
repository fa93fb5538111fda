package com.alrivik.chat.input

/** Takes the requests of the chat window to the input bar. */
interface ChatEntryManager {
    fun dispatch(event: InputBarEvent)
}
