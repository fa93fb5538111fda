package com.alrivik.chat.function

/** What happens when a function of the camera confirmation page is done. */
enum class FinishType {
    /** The result goes into the chat as a query. */
    ChatQuery,

    /** A page of the function's own opens. */
    OpenCustomPage
}
