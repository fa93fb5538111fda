package com.bririlin.qc.net.task.session.model

import com.bririlin.qc.net.task.session.CheckSessionResponse

/**
 * The session list of the server together with the check of the local sessions, which are asked
 * for at once when the list is refreshed.
 */
data class SessionListCombineResponse(
    val sessionListResourceResponse: SessionListResponse?,
    val checkSessionResponse: CheckSessionResponse?,
)
