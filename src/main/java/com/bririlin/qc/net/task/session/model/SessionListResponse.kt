package com.bririlin.qc.net.task.session.model

import kotlinx.serialization.Serializable

/**
 * The answer to a session list query: the server's code and message and the sessions found.
 * [success] is set by the task once the HTTP status was 200.
 */
@Serializable
data class SessionListResponse(
    var success: Boolean = false,
    val code: Int = 0,
    val message: String? = null,
    val data: Data? = null,
) {
    /**
     * The sessions of one page. The server names the list either `list` or `sessions`;
     * [sessions] gives whichever came.
     */
    @Serializable
    data class Data(
        val list: List<SessionItem>? = null,
        @kotlinx.serialization.SerialName("sessions")
        val sessionList: List<SessionItem>? = null,
        val cursor: String? = null,
        val total: Int? = null,
    ) {
        val sessions: List<SessionItem>?
            get() = sessionList ?: list
    }
}
