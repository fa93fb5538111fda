/*
 * Outcome of loading a chat message list: a success flag, optional messages, an optional string
 * set, a paging flag and session resources.
 */
package app.qa

import chat.ChatMessage

data class QaListResult(
    val success: Boolean,
    val data: List<ChatMessage>? = null,
    val forceRefreshData: Set<String>? = null,
    val hasMore: Boolean = false,
    val hasRemoteInitWhenEmpty: Boolean = false,
    val sessionResource: SessionResource? = null
) {
    /**
     * Prints under the name QcQAListResult, not the class name.
     */
    override fun toString() =
        "QcQAListResult(success=$success, data=$data, forceRefreshData=$forceRefreshData, hasMore=$hasMore" +
            ", hasRemoteInitWhenEmpty=$hasRemoteInitWhenEmpty, sessionResource=$sessionResource)"
}
