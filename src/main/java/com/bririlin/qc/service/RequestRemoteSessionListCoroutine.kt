/*
 * Fetches the remote session list and a device session check at the same time, then resumes the
 * caller's continuation once with both results combined. The constructor captures every request
 * parameter. invoke starts both calls in the given scope and waits for the list first, then for
 * the check. A slow or failing check becomes a failure CheckSessionResponse, so it does not hold
 * back the list result.
 */
package com.bririlin.qc.service

import com.bririlin.qc.net.task.session.CheckSessionResponse
import com.bririlin.qc.net.task.session.model.SessionListCombineResponse
import app.qa.SessionInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeout

internal class RequestRemoteSessionListCoroutine(
    private val continuation: Continuation<SessionListCombineResponse>,
    private val impl: QcQASessionListServiceImpl,
    private val agentId: String?,
    private val needTopicInfo: Boolean?,
    private val needMainSession: Boolean?,
    private val returnResponseMessages: Boolean?,
    private val forward: Boolean,
    private val limit: Int,
    private val pos: String?,
    private val bizId: String?,
    private val bizIds: List<String>?,
    private val localSessionList: List<SessionInfo>,
) {
    suspend operator fun invoke(
        scope: CoroutineScope,
    ) {
        // Both requests start here before either is awaited, so they run in parallel.
        val sessionListDef = scope.async {
            impl.requestSessionList(
                needTopicInfo = this@RequestRemoteSessionListCoroutine.needTopicInfo,
                needMainSession = this@RequestRemoteSessionListCoroutine.needMainSession,
                returnResponseMessages = this@RequestRemoteSessionListCoroutine.returnResponseMessages,
                forward = this@RequestRemoteSessionListCoroutine.forward,
                limit = this@RequestRemoteSessionListCoroutine.limit,
                pos = this@RequestRemoteSessionListCoroutine.pos,
                bizId = this@RequestRemoteSessionListCoroutine.bizId,
                bizIds = this@RequestRemoteSessionListCoroutine.bizIds,
                agentId = this@RequestRemoteSessionListCoroutine.agentId,
            )
        }
        val checkSessionDef = scope.async {
            impl.checkSessionByDevice(
                bizId = this@RequestRemoteSessionListCoroutine.bizId,
                bizIds = this@RequestRemoteSessionListCoroutine.bizIds,
                localSessionList = this@RequestRemoteSessionListCoroutine.localSessionList,
            )
        }
        // The list is awaited with no time limit. Any exception from it leaves invoke, and the
        // continuation is then never resumed.
        val sessionListResourceResp = sessionListDef.await()
        val sessionCheckResp = try {
            // The 1000 ms window starts only after the list has returned, so the check has had
            // that time plus the list's duration. On timeout only this await is cancelled;
            // checkSessionDef keeps running in the scope.
            withTimeout(1000) {
                checkSessionDef.await()
            }
        } catch (e: Throwable) {
            // timeout or failure
            CheckSessionResponse(-1, errMsg = e.message, success = false, data = null)
        }
        continuation.resume(
            SessionListCombineResponse(
                sessionListResourceResponse = sessionListResourceResp,
                checkSessionResponse = sessionCheckResp,
            )
        )
    }
}
