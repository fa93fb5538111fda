package com.bririlin.qc.net.task.session.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The answer to a chat history search: the server's code (0 is success) and message and the hits
 * of one page. [success] is set by the task once it has judged the answer.
 */
@Serializable
data class SearchHistoryResponse(
    val code: Int? = null,
    val msg: String? = null,
    var success: Boolean = false,
    val data: Data? = null,
) {
    /** One page of hits and whether more follow. */
    @Serializable
    data class Data(
        val list: List<SearchHistoryItem>? = null,
        @SerialName("has_more")
        val hasMore: Boolean? = null,
        val cursor: String? = null,
    )
}
