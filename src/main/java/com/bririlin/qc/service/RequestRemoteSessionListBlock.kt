/*
 * Runs the remote session-list request and the local session check concurrently in the given
 * scope, then combines both results. The list request is awaited with no limit, but the wait for
 * the check is bounded. Because the check starts at the same time as the list request, it has the
 * whole list request's duration plus the one-second window to finish. The combined response is
 * delivered by resuming the supplied continuation rather than by returning it.
 */
package com.bririlin.qc.service

import app.chat.model.Session2
import com.bririlin.qc.net.task.session.CheckSessionResponse
import com.bririlin.qc.net.task.session.model.SessionListCombineResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeout

internal suspend fun QcQASessionListServiceImpl.requestRemoteSessionListBlock(
    continuation: Continuation<SessionListCombineResponse>,
    scope: CoroutineScope,
    agentId: String?,
    needTopicInfo: Boolean?,
    needMainSession: Boolean?,
    returnResponseMessages: Boolean?,
    forward: Boolean,
    limit: Int,
    pos: String?,
    bizId: String?,
    bizIds: List<String>?,
    localSessionList: List<Session2>
) {
    val requestSessionListDefer = scope.async {
        requestRemoteSessionListDeferred(
            agentId = agentId,
            needTopicInfo = needTopicInfo,
            needMainSession = needMainSession,
            returnResponseMessages = returnResponseMessages,
            forward = forward,
            limit = limit,
            pos = pos,
            bizId = bizId,
            bizIds = bizIds
        )
    }
    // Both async blocks are started before either await, so the check runs while the list request
    // is in flight.
    val checkSessionListDefer = scope.async {
        checkSessionDeferred(
            bizId = bizId,
            bizIds = bizIds,
            localSessionList = localSessionList
        )
    }
    val requestSessionListResponse = requestSessionListDefer.await()
    // The session check gets one second; a timeout or failure becomes an error response
    val checkSessionResponse = try {
        withTimeout(1000) {
            checkSessionListDefer.await()
        }
    } catch (cause: Throwable) {
        CheckSessionResponse(
            resultCode = -1,
            resultMessage = cause.message,
            necessary = false,
            forceClear = null
        )
    }
    continuation.resume(SessionListCombineResponse(requestSessionListResponse, checkSessionResponse))
}
