package com.alrivik.chat_native.contentview

/** What the chat content area shows: the chat, the welcome page, a loading view or an error. */
enum class ContentStateType {
    NORMAL,
    WELCOME,
    LOADING,
    ERROR,
}
