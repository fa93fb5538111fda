/*
 * Asks the auth service to check the locally stored session ids for bizId and bizIds, suspending
 * until the callback delivers the answer.
 */
package com.bririlin.qc.service

import app.chat.model.ServiceHolder
import app.chat.model.Session2
import com.bririlin.qc.net.task.session.CheckSessionResponse
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun checkSessionDeferred(
    localSessionList: List<Session2>?,
    bizId: String,
    bizIds: List<String>?
): CheckSessionResponse {
    // A null or empty list returns a locally built response without calling the service.
    if (localSessionList.isNullOrEmpty()) {
        return CheckSessionResponse(0, "no sessions to check", true, null)
    }
    // A null bizIds is sent as an empty list.
    val bizIdsNonNull = bizIds ?: emptyList()
    val localSessionIdList = localSessionList.map { it.sessionId }
    // CheckSessionCallback resumes cont when the service answers.
    return suspendCancellableCoroutine { cont ->
        ServiceHolder.getService().authService.checkSession(
            bizId,
            bizIdsNonNull,
            localSessionIdList,
            CheckSessionCallback(cont)
        )
    }
}
