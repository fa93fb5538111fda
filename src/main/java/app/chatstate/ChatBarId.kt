package app.chatstate

/** The key of a chat bar (the input bar, the content) that actions are resolved for. */
data class ChatBarId(val name: String)
