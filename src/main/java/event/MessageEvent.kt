package event

import app.chat.element.RecordInfo

/**
 * One page of a session's topic records, from the server or the local cache: whether the query
 * succeeded, whether more pages may follow, the error code and message of a failed query, and the
 * records (null when none were read).
 */
data class MessageEvent(
    val success: Boolean,
    val hasMore: Boolean,
    val code: String? = null,
    val message: String? = null,
    val messages: List<RecordInfo>? = null,
)
