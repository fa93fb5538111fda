/*
 * Reports two trace spans, one when the home activity finishes and one when a reflow request ends,
 * each created as a child of the given session. Every params entry is passed to the span, then a
 * status is chosen from code. Each span call is skipped when no span is created, and a log line is
 * written either way.
 */
package com.meltabex.homepage

import com.efs.tracing.SpanStatus
import com.uc.sdk.ulog.ULog
import camera.trace.TraceSpanFactory

object TraceReporter {
    /**
     * 在首页activity结束时上报trace
     */
    @JvmStatic
    fun endHomeActivityTrace(sessionId: String, code: Int, params: Map<String, String>) {
        val span =  TraceSpanFactory.createChildSpan(sessionId, "sk_home_activity_root", "sk_home_assist_trace_name");
        for ((key, value) in params) {
            span?.i(key, value)
        }
        if (span != null) {
            // Only code 0 counts as success; any other value, such as -1, takes the error status
            // with an empty message.
            if (code == 0) {
                span.l(SpanStatus.SpanStatusCode.ok, "")
            } else {
                span.l(SpanStatus.SpanStatusCode.error, "")
            }
        }
        span?.b()
        // This log runs even when no span was created, so it does not confirm that a trace was
        // reported.
        ULog.i("TraceULog", "onHomeActivityFinished: $sessionId")
    }
    
    /**
     * 在回流请求结束时上报trace
     */
    @JvmStatic
    fun endReflowTrace(sessionId: String, code: Int, params: MutableMap<String?, String?>) {
        val span = TraceSpanFactory.createChildSpan(sessionId, "sk_share_activity_reflow_request", "sk_home_assist_trace_name")
        for ((key, value) in params) {
            span?.i(key, value)
        }
        span?.l(SpanStatus.SpanStatusCode.ok, "")
        if (span != null) {
            if (code == 0) {
                span.l(SpanStatus.SpanStatusCode.ok, "reflow successs")
            } else {
                // The failure message embeds the code, so code 3 gives "reflow failed!,err: 3".
                span.l(SpanStatus.SpanStatusCode.error, "reflow failed!,err: $code")
            }
        }
        span?.b()
        ULog.i("TraceULog", "onReflowSpanFinish: " + sessionId + "  spanName:sk_share_activity_reflow_request")
    }
    
}
