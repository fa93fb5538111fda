package com.bririlin.qc.core.session

import app.qa.SessionInfo

/**
 * How a chat session is opened: the session to open (by id, e.g. a share id, or as a known
 * [session]), the question-and-answer to jump to ([targetPosition]), whether an empty session may
 * be kept, whether the view may abandon the session, and whether it is only preloaded.
 */
data class SessionParams(
    val sessionId: String? = null,
    val session: SessionInfo? = null,
    val targetPosition: SessionEntryPos? = null,
    val allowEmptySession: Boolean = false,
    val canAbandon: Boolean = false,
    val preload: Boolean = false,
    /** Sync the session from the server on open (the client's open paths set it). */
    val shouldSync: Boolean = false,
    /** Also fetch the session's resources on open. */
    val fetchSessionResource: Boolean = false,
)
