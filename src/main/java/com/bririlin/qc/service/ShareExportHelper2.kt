/*
 * Turns one QA detail sync result into a trace span on the session's tracer. The span carries the
 * request and event tags and is then filled in one of two ways. On success it takes action, query,
 * topic, agent, multi-load and async details plus any data code and message. On failure it takes
 * the outer response code and message. No span is built when reporter is null.
 */
package com.bririlin.qc.service

import app.chat.model.BizConfig
import app.chat.model.QaService
import app.chat.model.SessionKey
import com.bririlin.qc.api.QcMimeType
import telemetry.TraceManager
import tracing.attachMultiLoad

class ShareExportHelper2(
    val reporter: BizConfig?,
    val eventName: String,
    val sessionKey: SessionKey
) : QaService.SyncDetailCallback {
    override fun onSyncDetail(result: QaService.SyncDetailResult) {
        if (reporter == null) return
        // Drops a trailing "_complete", so the event name "x_complete" gives the request tag "x",
        // and names without that suffix pass through unchanged.
        val eventBase = eventName.removeSuffix("_complete")
        val tracer = TraceManager.getTracer(sessionKey.sessionId)
        val builder = tracer.builder("wpk_card_sync_detail")
        builder.put("w_trace_reqid", eventBase)
        builder.put("dim_0", eventName)
        val span = builder.build()
        if (result.success) {
            result.response?.data?.action?.let {
                span.tag("biz.action", it)
            }
            result.data?.let { qaBean ->
                qaBean.requestMessages?.firstOrNull {
                    it.mimeType == QcMimeType.TEXT.type
                }?.content?.let {
                    span.tag("llm.query", it)
                }

                qaBean.topicId?.let {
                    span.tag("llm.topic_id", it)
                }

                qaBean.responseAgentType?.let {
                    span.tag("llm.agent", it)
                }

                // Uses findLast, so when several multi-load messages exist, the last one is
                // attached.
                qaBean.responseMessages?.findLast {
                    it.mimeType == QcMimeType.MULTI_LOAD.type
                }?.content?.let { url ->
                    span.attachMultiLoad(url)
                }
                result.response?.data?.communication?.isAsync?.let {
                    span.tag("llm.is_async", it.toLong())
                }
            }
            val code = result.response?.data?.code
            val msg = result.response?.data?.message
            // If either code or message is present, both are set, with a missing one written as
            // empty text; if neither is present, an empty message is set.
            if (code != null || msg != null) {
                span.setCode(code ?: "")
                span.setMessage(code ?: "", msg ?: "")
            } else {
                span.setEmptyMessage("")
            }
        } else {
            // The failure branch reads the outer response's code and message instead of the nested
            // data fields.
            span.setCode((result.response?.code)?.toString() ?: "")
            span.setMessage((result.response?.code)?.toString() ?: "", result.response?.message ?: "")
        }
        span.end()
    }
}
