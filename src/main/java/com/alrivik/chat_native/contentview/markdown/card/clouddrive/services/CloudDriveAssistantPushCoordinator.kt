/*
 * Handles "DATA_READY" push payloads for chat sessions. A payload is ignored when no session is
 * open, becomes a banner when it is a FILE task for another session, and for the open session
 * reloads that session and may resend its original query. onDataReady picks the route, and
 * scheduleRefreshAndResend runs the work in one coroutine that is tracked by job and
 * pendingSessionId. That coroutine can wait for streaming to end, calls retryInit, waits up to
 * REFRESH_TIMEOUT_MS for remote init, then resends through buildResendMessage. destroy cancels the
 * coroutine and clears that shared state.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.services

import com.alibaba.fastjson.JSONObject
import com.bririlin.qc.api.QcMimeType
import com.alrivik.chat_native.contentview.chatlist.ChatSessionViewModel
import com.alrivik.chat_native.contentview.data_model.ChatQuestionRequestData
import com.alrivik.chat_native.contentview.data_model.ChatSession
import com.alrivik.chat_native.contentview.utils.ChatSessionHelper
import com.alrivik.chat_native.window.InputSearchMode
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import app.log.FallbackDelegatingLogger
import chat.question.TextChatQuestion

class CloudDriveAssistantPushCoordinator(
    private val chatSessionVM: ChatSessionViewModel,
    private val scope: CoroutineScope,
    private val bannerManager: ChatResourceReadyBannerManager,
) {
    private companion object {
        const val TAG = "CloudDriveAssistantPush"
        const val REFRESH_TIMEOUT_MS = 10_000L
    }

    /**
     * The single refresh/resend coroutine in flight; scheduling a new one cancels this one first.
     */
    private var job: Job? = null
    /**
     * Session targeted by job; it is not cleared when the job finishes, so it only means something
     * together with job.isActive.
     */
    private var pendingSessionId: String? = null

    /**
     * optString returns "" for absent keys, so the empty checks below treat missing and empty
     * fields alike.
     */
    fun onDataReady(args: org.json.JSONObject) {
        val type = args.optString("type")
        if (type != "DATA_READY") {
            FallbackDelegatingLogger.info(TAG, "onDataReady ignored, type=$type")
            return
        }
        val sessionId = args.optString("session_id")
        val taskType  = args.optString("task_type")
        if (sessionId.isEmpty() || taskType.isEmpty()) {
            FallbackDelegatingLogger.warn(TAG, "onDataReady missing fields, sessionId=$sessionId, taskType=$taskType")
            return
        }
        // An empty origin_query becomes null, which means refresh without resend.
        val originQuery = args.optString("origin_query").takeIf { it.isNotEmpty() }

        val currentSession   = chatSessionVM.sessionFlow.value
        val currentSessionId = currentSession?.sessionId
        val isAnswering      = currentSession?.isAnswering?.value == true

        FallbackDelegatingLogger.info(TAG, "onDataReady sessionId=$sessionId, taskType=$taskType, " +
                "currSessionId=$currentSessionId, isAnswering=$isAnswering, hasOriginQuery=${originQuery != null}")

        if (currentSession == null) {
            FallbackDelegatingLogger.info(TAG, "route=noop reason=no_current_session")
            return
        }

        // For another session, only FILE tasks produce a banner. fileName is the first entry of
        // file_names, or null when the array is absent, and resource_count defaults to 0.
        if (sessionId != currentSessionId) {
            if (taskType == "FILE") {
                FallbackDelegatingLogger.info(TAG, "route=banner reason=session_mismatch_file")
                val fileName = args.optJSONArray("file_names")?.optString(0)
                val resourceCount = args.optInt("resource_count", 0)
                bannerManager.enqueue(
                    ChatResourceReadyBannerManager.PendingItem(
                        sessionId = sessionId,
                        fileName = fileName,
                        resourceCount = resourceCount,
                    )
                )
            } else if (taskType == "USER") {
                FallbackDelegatingLogger.info(TAG, "route=noop reason=session_mismatch_user")
            } else {
                FallbackDelegatingLogger.warn(TAG, "route=noop reason=unknown_task_type taskType=$taskType")
            }
            return
        }

        // Resend only while the last text question of the session is still the original query.
        val resendQuery: String? = originQuery?.let { query ->
            val lastQuestionMatches = currentSession.qaList.lastOrNull()
                ?.data?.questions
                ?.filter { it.mimeType == QcMimeType.TEXT.type }
                ?.any { it.content == query } == true
            // Example: origin "foo" while the last QA's text questions are ["bar"] gives null, so
            // the route becomes refresh only. An empty qaList also gives null.
            if (lastQuestionMatches) query else {
                FallbackDelegatingLogger.info(TAG, "downgrade resend\u2192refresh " +
                        "reason=has_new_dialog origin_query_length=${query.length}")
                null
            }
        }

        // Three routes. Idle with no resend calls retryInit directly and leaves any existing job
        // running. Idle with a resend starts a job that does not wait. Answering starts a job that
        // waits for streaming to end.
        if (!isAnswering) {
            if (resendQuery == null) {
                FallbackDelegatingLogger.info(TAG, "route=immediate_refresh")
                currentSession.retryInit()
            } else {
                FallbackDelegatingLogger.info(TAG, "route=immediate_refresh_with_resend")
                scheduleRefreshAndResend(currentSession, sessionId, query = resendQuery, waitForStreaming = false)
            }
        } else {
            // A live deferred job for this same session is kept, so repeated pushes during one
            // stream do not restart the wait. A job left over from another session is replaced.
            if (job?.isActive == true && pendingSessionId == sessionId) {
                FallbackDelegatingLogger.info(TAG, "route=deferred_refresh_ignored reason=already_waiting pendingFor=$pendingSessionId")
                return
            }
            FallbackDelegatingLogger.info(TAG, "route=deferred_refresh reason=streaming_in_progress")
            scheduleRefreshAndResend(currentSession, sessionId, query = resendQuery, waitForStreaming = true)
        }
    }

    /**
     * Cancelling is safe to repeat; afterwards onDataReady can schedule new work again.
     */
    fun destroy() {
        job?.cancel()
        job = null
        pendingSessionId = null
        FallbackDelegatingLogger.info(TAG, "destroy")
    }

    private fun scheduleRefreshAndResend(
        session: ChatSession,
        sessionId: String,
        query: String?,
        waitForStreaming: Boolean,
    ) {
        // Cancel before reassigning so two jobs never both refresh and resend.
        job?.cancel()
        pendingSessionId = sessionId
        // Main.immediate starts the body at once when already on the main thread, before launch
        // returns.
        job = scope.launch(Dispatchers.Main.immediate) {
            val refreshTarget = if (waitForStreaming) {
                // Suspends until isAnswering is false; returns at once if it already is.
                session.isAnswering.first { !it }
                // Re-read because the user may have switched sessions while streaming. The current
                // instance with the same id is the one refreshed.
                val fresh = chatSessionVM.sessionFlow.value
                if (fresh == null || fresh.sessionId != sessionId) {
                    FallbackDelegatingLogger.info(TAG, "deferred_refresh aborted reason=session_switched " +
                            "sessionId=$sessionId latest=${fresh?.sessionId}")
                    return@launch
                }
                FallbackDelegatingLogger.info(TAG, "deferred_refresh fire sessionId=$sessionId")
                fresh
            } else {
                session
            }

            refreshTarget.retryInit()

            // Without a query the job ends after triggering the refresh, without waiting for it.
            if (query.isNullOrEmpty()) return@launch
            // Returns on readiness or on timeout; the resend below proceeds in both cases.
            awaitRefreshComplete(refreshTarget)

            // Checked again because the refresh wait can span a session switch.
            val resendTarget = chatSessionVM.sessionFlow.value
            if (resendTarget == null || resendTarget.sessionId != sessionId) {
                FallbackDelegatingLogger.info(TAG, "resend aborted reason=session_switched " +
                        "sessionId=$sessionId latest=${resendTarget?.sessionId}")
                return@launch
            }
            FallbackDelegatingLogger.info(TAG, "resend fire sessionId=$sessionId originQueryLength=${query.length}")
            val requestData = buildResendMessage(resendTarget, query)
            chatSessionVM.chatInputToCurrentSession(requestData)
        }
    }

    /**
     * Builds a single-question text request. extraJson is set only when attachResourceScope added
     * keys, and otherwise stays null. Each call gets a fresh UUID requestId.
     */
    private fun buildResendMessage(session: ChatSession, query: String): ChatQuestionRequestData {
        val json = JSONObject().apply {
            ChatSessionHelper.attachResourceScope(this, session.noticeFlow.value)
        }
        val question = TextChatQuestion(
            text = query,
            originalQuery = query,
            extraJson = json.takeIf { !it.isEmpty() },
        )
        return ChatQuestionRequestData(
            requestId = UUID.randomUUID().toString(),
            questionList = listOf(question),
            originInputText = query,
            null,
            null,
            inputSearchMode = InputSearchMode.NONE,
        )
    }


    /**
     * Waits for the first uiState where remote init has finished and its result is ready.
     * withTimeoutOrNull turns a timeout into a null result instead of an exception. Readiness ends
     * the wait even if the result is not a success, and the success flag is only logged.
     */
    private suspend fun awaitRefreshComplete(session: ChatSession) {
        val result = withTimeoutOrNull(REFRESH_TIMEOUT_MS) {
            session.uiState
                .filter { state -> state.isRemoteInitFinished && state.remoteInitResult.isReady() }
                .first { state ->
                    state.isRemoteInitFinished && state.remoteInitResult.isReady()
                }
        }
        if (result != null) {
            FallbackDelegatingLogger.info(TAG, "awaitRefreshComplete done success=${result.remoteInitResult.isSuccess()}")
        } else {
            FallbackDelegatingLogger.warn(TAG, "awaitRefreshComplete timeout after ${REFRESH_TIMEOUT_MS}ms")
        }
    }
}
