/*
 * Fetches one page of sessions from the server by sending a SessionListRequest through the
 * service's netService, suspending until SessionListCallback resumes with the response.
 */
package com.bririlin.qc.service

import com.bririlin.qc.net.task.session.SessionListRequest
import com.bririlin.qc.net.task.session.model.SessionListResponse
import kotlin.coroutines.suspendCoroutine

/**
 * Null flags are sent as false and an empty agentId as null; this suspension is not cancellable,
 * so cancelling the caller does not end the wait.
 */
internal suspend fun QcQASessionListServiceImpl.sessionListDeferred(
    agentId: String?,
    needTopicInfo: Boolean?,
    needMainSession: Boolean?,
    returnResponseMessages: Boolean?,
    forward: Boolean,
    limit: Int,
    pos: String?,
    bizId: String,
    bizIds: List<String>?
): SessionListResponse = suspendCoroutine<SessionListResponse> { cont ->
    netService.execute(
        SessionListRequest(
            "net_session_list",
            config.host,
            "/api/v1/sessions",
            null,
            forward,
            limit,
            bizId,
            bizIds,
            pos,
            agentId.takeIf { !it.isNullOrEmpty() },
            needTopicInfo ?: false,
            needMainSession ?: false,
            // the parameters skipped here keep their defaults
            returnResponseMessages = returnResponseMessages ?: false,
            onResult = SessionListCallback(cont)
        )
    )
}
