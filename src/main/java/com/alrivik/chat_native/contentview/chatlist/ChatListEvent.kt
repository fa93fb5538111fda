package com.alrivik.chat_native.contentview.chatlist

/** Events the chat list reacts to. */
sealed class ChatListEvent {
    /** Scroll to the first item. */
    object ScrollToTopEvent : ChatListEvent()

    /** Scroll to the bottom of the list; [payload] tells what asked for it (null for a send). */
    class ScrollToBottom(val payload: Any?) : ChatListEvent()

    /** Drop the focus of the list's views. */
    object FocusClearEvent : ChatListEvent()

    /** Another session is shown. */
    object SessionChanged : ChatListEvent()
}
