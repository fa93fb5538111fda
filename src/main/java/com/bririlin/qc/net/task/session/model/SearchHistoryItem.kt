package com.bririlin.qc.net.task.session.model

import kotlinx.serialization.Serializable

/**
 * One hit of the chat history search: the session's title, the time of the matching message (ms),
 * the matching text and the indexes of its characters that matched the query.
 */
@Serializable
data class SearchHistoryItem(
    val title: String? = null,
    val time: Long? = null,
    val content: String? = null,
    val highlights: List<Int>? = null,
    val query: String? = null,
    @kotlinx.serialization.SerialName("session_id")
    val sessionId: String? = null,
) {
    /** The id of the hit's session, empty when the server gave none. */
    val id: String get() = sessionId.orEmpty()
}
