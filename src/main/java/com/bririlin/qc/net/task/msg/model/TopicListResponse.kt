package com.bririlin.qc.net.task.msg.model

import kotlinx.serialization.Serializable

/**
 * The answer to listing the topics of a session: whether it succeeded, the server's code and
 * message, and one page of topics.
 */
@Serializable
data class TopicListResponse(
    var success: Boolean = false,
    val code: Int? = null,
    val msg: String? = null,
    val data: Data? = null,
) {
    /** One page of topics, newest first. */
    @Serializable
    data class Data(
        val items: List<Session>? = null,
    )
}
