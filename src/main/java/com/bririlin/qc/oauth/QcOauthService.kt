/*
 * Sends an OAuth auth-code exchange request to the token exchange path and suspends until its
 * callback resumes the coroutine. The request goes into a SendOauthTask with the configured user
 * agent and a SendOauthCallback that holds a TraceInfo, and the task is then handed to the
 * scheduler. When a tracer is present, a span is opened first and closed in a finally block with
 * the success flag and tags the callback wrote. Without a tracer, an empty TraceInfo is used and
 * only the elapsed time is logged.
 */
package com.bririlin.qc.oauth

import app.bridge4.RequestIdGenerator
import app.chat.model.ServiceHolder
import app.chat.model.TracingService
import app.log.FallbackDelegatingLogger
import app.qc.trace.TraceInfo
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.net.QcDefaultRequestScheduler
import kotlin.coroutines.suspendCoroutine

internal class QcOauthService(tracer: TracingService? = null) : OauthApi, QcOAuthRepo {

    private var tracer:TracingService? = null

    init {
        this.tracer = tracer
    }
    private val scheduler = QcDefaultRequestScheduler()
    suspend fun sendAuthCode(
        request: BackupActionIconClickListener,
        onResponse: (SendOauthResponse) -> Unit
    ) {
        // The lambda parameter shadows the field, so the span calls use this non-null snapshot.
        tracer?.let {
            tracer ->
            val startTime = Clock2.instance().currentTimeMillis()
            val traceId = RequestIdGenerator.index.generate().toString()
            val span = tracer.startChatContextSpan(
                "qc_send_auth_request",
                traceId,
                null,
                null, null, "wpk_llm_trace")
            val trace = TraceInfo(span, traceId)
            try {
                FallbackDelegatingLogger.instance.log(
                    "profileBlock",
                    "qc_send_auth_request start"
                )
                // This resumes only when SendOauthCallback calls resumeWith, and stays suspended
                // if the callback is never invoked.
                suspendCoroutine<Unit> { continuation ->
                    val userAgent = ServiceHolder.getService().config.userAgent
                    val task = SendOauthTask(userAgent, "/account/oauth/outer/token/exchange", request, SendOauthCallback(onResponse, info = trace, listener = request, continuation = continuation))
                    scheduler.schedule(task)
                }
            }finally {
                val endTime = Clock2.instance().currentTimeMillis()
                FallbackDelegatingLogger.instance.log(
                    "profileBlock",
                    "qc_send_auth_request cost: ${endTime - startTime}"
                )
                // This runs after the resume, so success and tags hold what the callback recorded.
                tracer.endSpan(span, trace.success, trace.tags)
            }
        }?: run {
            val startTime = Clock2.instance().currentTimeMillis()
            val trace = TraceInfo()
            suspendCoroutine<Unit> { continuation ->
                val userAgent = ServiceHolder.getService().config.userAgent
                val task = SendOauthTask(userAgent, "/account/oauth/outer/token/exchange", request, SendOauthCallback(onResponse, info = trace, listener = request, continuation = continuation))
                scheduler.schedule(task)
            }
            val endTime = Clock2.instance().currentTimeMillis()
            FallbackDelegatingLogger.instance.log(
                "profileBlock",
                "qc_send_auth_request cost: ${endTime - startTime}"
            )
        }
    }
}
