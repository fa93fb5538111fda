package app.qa

import com.bririlin.qc.core.session.SessionId

/**
 * How a chat session is opened or created: a fork of an existing one ([isFork]), a given
 * session ([sessionId]) of a business / agent ([bizId], [agentId]), whether the referrer is
 * checked ([needVerifyRefer]), whether the user's own session is reset to ([needRestSession])
 * and its detail (history) queried ([needQueryDetailInfo]), whether the user asked for a new
 * session ([userSpecified]), and whether a running answer stream is left out ([ignoreStream]).
 */
data class FetchOptions(
    val isFork: Boolean = false,
    val sessionId: SessionId? = null,
    val bizId: String? = null,
    val agentId: String? = null,
    val needVerifyRefer: Boolean = false,
    val needRestSession: Boolean = false,
    val needQueryDetailInfo: Boolean = false,
    val userSpecified: Boolean = false,
    val ignoreStream: Boolean = false,
) {
    /** The user's own (main) session is meant: a reset to it, not a fork or a given session. */
    fun isUserSession(): Boolean = needRestSession && !isFork && sessionId == null

    /** The session's history is loaded when it opens. */
    fun shouldLoadHistory(): Boolean = needQueryDetailInfo
}
