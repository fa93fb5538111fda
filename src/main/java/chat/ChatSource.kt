package chat

/** Where a question handed to the chat comes from ("from" of the request). */
data class ChatSource(val from: String)
