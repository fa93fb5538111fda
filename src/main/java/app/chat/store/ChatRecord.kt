package app.chat.store

/**
 * One stored message row of a chat request, as CardSplitter reads it: category 0 is a question
 * of the request, 1 one of its answers. The text fields are the row's values; content is the
 * message body, reason the answer's reasoning text, dir the message's direction (sender side).
 */
data class ChatRecord(
    val sessionId: String?,
    val id: String?,
    val category: Long,
    val type: String?,
    val dir: String?,
    val createTime: String?,
    val content: String?,
    val reason: String?,
)
