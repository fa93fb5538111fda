/*
 * Sends a message's user-extra update to /api/v1/msg/user/extra through a lazily created
 * scheduler, and wraps the caller's handler in UserExtraCallback. When the config has a tracer,
 * scheduling runs inside a span keyed by a fresh ULID request id. Otherwise the call is only
 * timed. Both paths log the elapsed time under the profileBlock tag.
 */
package com.bririlin.qc.service

import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.qc.net.QcDefaultRequestScheduler
import com.bririlin.qc.net.task.msg.UpdateMessageUserBehaviorTask
import com.alrivik.chat_native.contentview.markdown.card.UserExtraResponseHandler
import app.chat.model.ClientConfig
import app.log.FallbackDelegatingLogger
import userextra.MessageUserExtraRequestBody
import app.qc.trace.TraceInfo
import app.bridge4.RequestIdGenerator

class MessageUserExtraService(private val qcServiceConfig: ClientConfig) :
    QcMsgDetailService {

    /**
     * Created on the first fetchDetail call and reused for every later request from this instance.
     */
    private val requestScheduler by lazy { QcDefaultRequestScheduler() }

    override fun fetchDetail(
        bizId: String,
        messageUserExtraRequestBody: MessageUserExtraRequestBody,
        callback: UserExtraResponseHandler
    ) {
        // The config's callback acts as the tracer, and whether it is present decides which of the
        // two branches below runs.
        val trace = qcServiceConfig.callback
        if (trace == null) {
            // Without a tracer the request is only timed, no span is opened.
            val startTime = Clock2.system().now()
            val traceInfo = TraceInfo()
            requestScheduler.schedule(
                UpdateMessageUserBehaviorTask(
                    qcServiceConfig.appKey,
                    "/api/v1/msg/user/extra",
                    bizId,
                    false,
                    messageUserExtraRequestBody,
                    UserExtraCallback(callback)
                )
            )
            FallbackDelegatingLogger.log(
                "profileBlock",
                "update_message_user_behavior cost: ${Clock2.system().now() - startTime}"
            )
        } else {
            val startTime = Clock2.system().now()
            // A new request id for each call ties the span to this one request.
            val reqId = RequestIdGenerator.ULIDRequestGenerator().toString()
            val span = trace.startChatContextSpan(
                "update_message_user_behavior", reqId, null, null, null, "wpk_llm_trace"
            )
            val traceInfo = TraceInfo( span = span, reqId = reqId)
            // The finally block logs the cost and closes the span even if scheduling throws, so
            // the span is never left open.
            try {
                FallbackDelegatingLogger.log("profileBlock", "update_message_user_behavior start")
                requestScheduler.schedule(
                    UpdateMessageUserBehaviorTask(
                        qcServiceConfig.appKey,
                        "/api/v1/msg/user/extra",
                        bizId,
                        false,
                        messageUserExtraRequestBody,
                        UserExtraCallback(callback)
                    )
                )
            } finally {
                FallbackDelegatingLogger.log(
                    "profileBlock",
                    "update_message_user_behavior cost: ${Clock2.system().now() - startTime}"
                )
                // The success flag and tags are read from traceInfo as it stands once scheduling
                // has returned.
                trace.endSpan(span, traceInfo.isSuccess, traceInfo.tags)
            }

        }

    }
}
