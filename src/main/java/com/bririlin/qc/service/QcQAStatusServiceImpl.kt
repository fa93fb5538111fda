/*
 * Sends chat cancel requests and user feedback requests as scheduler tasks, and records each one
 * in tracing. The public entry points return at once and launch the work in a main-thread scope.
 * The private suspending helpers wrap each task in suspendCoroutine, so the caller resumes when
 * the task reports its response. When the client config has a callback, each request sits inside a
 * chat context span that is closed in a finally block; otherwise the same steps run without that
 * span. A successful feedback request also writes the new status into the stored message through
 * chatRepo.
 */
package com.bririlin.qc.service

import app.analytics.helper.TraceSessionCache
import app.analytics.helper.startSpan
import app.bridge4.RequestIdGenerator
import app.chat.model.ClientConfig
import app.chat.model.FeedbackService
import app.chat.model.ServiceHolder
import app.log.FallbackDelegatingLogger
import app.qc.trace.TraceInfo
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.api.QcFeedbackStatus
import com.bririlin.qc.core.session.FeedbackSubmitCallback
import com.bririlin.qc.core.session.QcSessionViewModelImpl
import com.bririlin.qc.net.QcDefaultRequestScheduler
import com.bririlin.qc.net.task.msg.CancelMsgTask
import com.bririlin.qc.net.task.msg.FeedbackTask
import com.bririlin.qc.net.task.msg.model.FeedbackResponse
import com.bririlin.qc.net.task.msg.model.MsgCancelResponse
import com.bririlin.qc.repo.QcChatRepo
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The feedback service of both service families: QcGlobal keeps it as app.chat.model's
 * FeedbackService and QcServiceLocator as app.qa's; the app.qa calls forward to the same bodies.
 */
class QcQAStatusServiceImpl(
    private val chatRepo: QcChatRepo,
    private val config: ClientConfig,
) : FeedbackService, app.qa.FeedbackService {

    /**
     * One scheduler per service instance; both cancel and feedback tasks are submitted to it.
     */
    private val requestScheduler = QcDefaultRequestScheduler()
    /**
     * MainScope combines the main dispatcher with a SupervisorJob, so a failure in one launched
     * request does not cancel later ones.
     */
    private val coroutineScope: CoroutineScope = MainScope()

    override fun sendFeedbackRequest(
        bizId: String,
        sessionId: String,
        reqId: String,
        resId: Long,
        from: String?,
        bizData: String?,
        scene: String?,
        agentId: String?,
        callback: FeedbackService.FeedbackCallback?,
    ) {
        // The method returns before the cancel request completes.
        coroutineScope.launch(Dispatchers.Main) {
            cancelRequest(bizId, sessionId, reqId, resId, from, scene, agentId, bizData)
        }
    }

    override fun submitFeedback(
        type: QcFeedbackStatus,
        bizId: String,
        agentId: String?,
        sessionId: String,
        reqId: String,
        callback: FeedbackService.FeedbackPayload?,
    ) {
        coroutineScope.launch(Dispatchers.Main) {
            // This call suspends until the server answers, so the controller update below runs
            // only after the request, whether it succeeded or not.
            feedbackRequest(type, bizId, agentId, sessionId, reqId)
            if (callback != null) {
                // The payload must be a FeedbackSubmitCallback, or this cast throws inside the
                // coroutine. The controller is then set from the payload's own qcFeedbackStatus,
                // not from the type argument.
                callback as FeedbackSubmitCallback
                val vm = callback.viewModel
                vm.getQaController(callback.feedbackText)?.updateFeedbackState(callback.qcFeedbackStatus.dbValue)
            }
        }
    }

    /** The app.qa form of [submitFeedback], with the same arguments in the same order. */
    override fun reportFeedbackStatus(
        feedbackStatus: QcFeedbackStatus,
        sessionId: String,
        uniqueKey: String?,
        nodeKey: String,
        nodeName: String,
        extraData: app.qa.FeedbackService.FeedbackExtra?,
    ) {
        // extraData is passed on only if it is also a FeedbackPayload; as? turns any other value
        // into null, which skips the controller update in submitFeedback.
        submitFeedback(
            feedbackStatus, sessionId, uniqueKey, nodeKey, nodeName,
            extraData as? FeedbackService.FeedbackPayload
        )
    }

    /** The app.qa form of [sendFeedbackRequest], with the same arguments in the same order. */
    override fun cancelCallback(
        sessionId: String,
        nodeKey: String,
        nodeName: String,
        scenario: Long,
        prompt: String?,
        query: String?,
        source: String?,
        provider: String?,
        listener: app.qa.FeedbackService.CancelListener?,
    ) {
        // A listener that is not also a FeedbackCallback becomes null here.
        sendFeedbackRequest(
            sessionId, nodeKey, nodeName, scenario, prompt, query, source, provider,
            listener as? FeedbackService.FeedbackCallback
        )
    }

    /**
     * Sends one feedback request and, on success, stores status.dbValue as the message's status.
     * Both branches add the same five trace tags. The callback branch also opens a span before the
     * request and ends it in finally, so endSpan still runs if requestFeedback throws, carrying
     * whatever success flag and tags were set before the failure.
     */
    private suspend fun feedbackRequest(
        status: QcFeedbackStatus,
        bizId: String,
        agentId: String?,
        sessionId: String,
        requestId: String
    ): FeedbackResponse {
        val callback = config.callback
        if (callback != null) {
            val startMs = Clock2.get().now()
            // Each request gets a fresh id from the shared generator; it names both the span and
            // the TraceInfo.
            val traceXid = RequestIdGenerator.generator.next().toString()
            val logger = callback.startChatContextSpan(
                "qa_feedback_request",
                traceXid,
                null,
                null, null,
                "wpk_llm_trace"
            )

            val traceInfo = TraceInfo(logger, traceXid)
            try {
                FallbackDelegatingLogger.debug("profileBlock", "qa_feedback_request start")
                // Argument mapping: dbValue becomes feedbackType, sessionId the contentId,
                // requestId the contentType, with no target and source "req".
                val result = requestFeedback(status.dbValue, sessionId, requestId, bizId, null, "req")
                traceInfo.tags["bizId"] = bizId
                traceInfo.tags["reqId"] = requestId
                traceInfo.tags["feedbackType"] = status.dbValue
                traceInfo.tags["sessionId"] = sessionId
                traceInfo.tags["agentId"] = agentId
                traceInfo.setSuccess(result.success)
                if (result.success) {
                    // Only a successful response updates the stored message; after a failed one
                    // the status is left as it was.
                    chatRepo.runInScope(bizId, "feedback") {
                        it.updateMessageStatus(sessionId, requestId, status.dbValue)
                    }
                }
                return result
            } finally {
                val cost = Clock2.get().now() - startMs
                FallbackDelegatingLogger.debug("profileBlock", "qa_feedback_request cost: $cost")
                // Closes the span opened above, using the success flag and tags gathered in the
                // try block.
                callback.endSpan(logger, traceInfo.getSuccess(), traceInfo.tags)
            }
        }

        // Without a callback no span is opened, and because there is no finally here, the cost is
        // logged only after a normal return.
        val startMs = Clock2.get().now()
        val traceInfo = TraceInfo()
        val result = requestFeedback(status.dbValue, sessionId, requestId, bizId, null, "req")
        traceInfo.tags["bizId"] = bizId
        traceInfo.tags["reqId"] = requestId
        traceInfo.tags["feedbackType"] = status.dbValue
        traceInfo.tags["sessionId"] = sessionId
        traceInfo.tags["agentId"] = agentId
        traceInfo.setSuccess(result.success)
        if (result.success) {
            chatRepo.runInScope(bizId, "feedback") {
                it.updateMessageStatus(sessionId, requestId, status.dbValue)
            }
        }
        val cost = Clock2.get().now() - startMs
        FallbackDelegatingLogger.debug("profileBlock", "qa_feedback_request cost: $cost")
        return result
    }

    /**
     * Sends one cancel request and, if a trace root exists for this session and request, adds a
     * qa_cancel_request child span to it. The root is looked up and the wall-clock start is taken
     * before the request, so the child span covers the whole round trip. When find returns null,
     * no child span is made.
     */
    private suspend fun cancelRequest(
        bizId: String,
        sessionId: String,
        reqId: String,
        resId: Long,
        from: String?,
        scene: String?,
        agentId: String?,
        bizDataStr: String?
    ): MsgCancelResponse {
        val callback = config.callback
        if (callback != null) {
            val startMs = Clock2.get().now()
            val traceXid = RequestIdGenerator.generator.next().toString()
            val logger = callback.startChatContextSpan(
                "qa_cancel_request",
                traceXid,
                null,
                null, null,
                "wpk_llm_trace"
            )
            val traceInfo = TraceInfo(logger, traceXid)
            try {
                FallbackDelegatingLogger.debug("profileBlock", "qa_cancel_request start")
                // Wall-clock millis for the child span, kept apart from the Clock2 reading used
                // for the cost log.
                val spanStartTime = System.currentTimeMillis()
                val root = TraceSessionCache.find(sessionId, reqId)
                val result = requestCancel(bizId, sessionId, reqId, resId, from, scene, agentId, bizDataStr)
                traceInfo.tags["bizId"] = bizId
                // resId is a Long, so it is stored as text; from, agentId and scene may be null
                // and are stored as null.
                traceInfo.tags["resId"] = resId.toString()
                traceInfo.tags["from"] = from
                traceInfo.tags["reqId"] = reqId
                traceInfo.tags["sessionId"] = sessionId
                traceInfo.tags["agentId"] = agentId
                traceInfo.tags["scene"] = scene
                traceInfo.setSuccess(result.success)
                if (root != null) {
                    root.startSpan("qa_cancel_request", traceInfo.tags, false, spanStartTime, result.success).apply {
                        // A null status or message becomes an empty string. endNow closes the
                        // child span at once, because the request has already finished.
                        setResult(result.status?.toString() ?: "", result.message ?: "")
                        endNow()
                    }
                }
                return result
            } finally {
                val cost = Clock2.get().now() - startMs
                FallbackDelegatingLogger.debug("profileBlock", "qa_cancel_request cost: $cost")
                callback.endSpan(logger, traceInfo.getSuccess(), traceInfo.tags)
            }
        } else {
            // Same steps as above without the outer chat context span; the child span under the
            // trace root is still recorded.
            val startMs = Clock2.get().now()
            val traceInfo = TraceInfo()
            val spanStartTime = System.currentTimeMillis()
            val root = TraceSessionCache.find(sessionId, reqId)
            val result = requestCancel(bizId, sessionId, reqId, resId, from, scene, agentId, bizDataStr)
            traceInfo.tags["bizId"] = bizId
            traceInfo.tags["resId"] = resId.toString()
            traceInfo.tags["from"] = from
            traceInfo.tags["reqId"] = reqId
            traceInfo.tags["sessionId"] = sessionId
            traceInfo.tags["agentId"] = agentId
            traceInfo.tags["scene"] = scene
            traceInfo.setSuccess(result.success)
            if (root != null) {
                root.startSpan("qa_cancel_request", traceInfo.tags, false, spanStartTime, result.success).apply {
                    setResult(result.status?.toString() ?: "", result.message ?: "")
                    endNow()
                }
            }
            return result
        }
    }

    private suspend fun requestCancel(
        bizId: String,
        sessionId: String,
        reqId: String,
        resId: Long,
        from: String?,
        scene: String?,
        agentId: String?,
        bizDataStr: String?
    ): MsgCancelResponse {
        // The coroutine stays suspended until the task calls its result lambda. resume may be
        // called only once, so a second report would throw.
        return suspendCoroutine { continuation ->
            val config = ServiceHolder.getService().config
            val endpoint = config.endpoint
            val task = CancelMsgTask(
                endpoint,
                "/api/v1/chat/cancel",
                bizId,
                sessionId,
                reqId,
                resId,
                from,
                scene,
                agentId,
                { response -> continuation.resume(response) },
                bizDataStr
            )
            // Submitting is the last step, so the continuation is already captured before the task
            // can report.
            requestScheduler.submit(task)
        }
    }

    private suspend fun requestFeedback(
        feedbackType: String,
        contentId: String,
        contentType: String,
        bizId: String,
        feedbackTarget: String?,
        source: String
    ): FeedbackResponse {
        return suspendCoroutine { continuation ->
            val config = ServiceHolder.getService().config
            val anAppKey = config.appKey
            // An empty target is sent as null; the only caller in this class passes null anyway.
            val target = if (feedbackTarget.isNullOrEmpty()) null else feedbackTarget
            val task = FeedbackTask(
                anAppKey,
                "/api/v1/user/feedback",
                bizId,
                feedbackType,
                contentId,
                contentType,
                target,
                source,
                onResult = { response -> continuation.resume(response) }
            )
            // Same suspend-and-submit pattern as requestCancel, resumed from the task's onResult.
            requestScheduler.submit(task)
        }
    }
}
