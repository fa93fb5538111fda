package com.alrivik.chat.window

/** What happened in the chat window that its view model acts on (ChatViewVModel.sendEvent). */
sealed class ChatViewEvent {
    /** The native window was first shown. */
    object HorizontalMenuAdapter : ChatViewEvent()
}
