package com.bririlin.qc.service

import com.bririlin.kmp.base.utils.Clock2
import app.log.FallbackDelegatingLogger
import app.bridge4.RequestIdGenerator
import app.qc.trace.TraceInfo
import app.chat.model.ServiceHolder

/**
 * Runs [block] and logs how long it took. When a tracer is present the call is
 * also logged on start and recorded as a span.
 */
internal suspend fun <T> QcAiTrackServiceImpl.withTrace(block: suspend () -> T): T {
    // A null logger turns off tracing: no span is opened and only the cost line is logged.
    val tracer = ServiceHolder.getService().configOrNull?.callback
    val startNs = Clock2.instance().now()
    if (tracer == null) {
        TraceInfo()
        val value = block()
        FallbackDelegatingLogger.instance.log("profileBlock", "qc_ai_track_fetch cost: ${Clock2.instance().now() - startNs}")
        return value
    }

    val spanId = RequestIdGenerator.generate().toString()
    // With no parent span this span is a root for the fetch.
    val span = tracer.startChatContextSpan(
        "qc_ai_track_fetch",
        spanId,
        null,
        null, null,
        "wpk_llm_trace"
    )
    val traceInfo = TraceInfo(span, spanId)
    try {
        FallbackDelegatingLogger.instance.log("profileBlock", "qc_ai_track_fetch start")
        return block()
    } finally {
        // Runs after both return and exception, so the cost is logged and the span is ended even
        // if the block throws or is cancelled.
        FallbackDelegatingLogger.instance.log("profileBlock", "qc_ai_track_fetch cost: ${Clock2.instance().now() - startNs}")
        tracer.endSpan(span, traceInfo.success, traceInfo.tags)
    }
}
