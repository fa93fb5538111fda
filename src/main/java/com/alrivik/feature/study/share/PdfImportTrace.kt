/*
 * Records a PDF import as a trace span. onTaskStart starts a span for a session id and logs it.
 * onTaskFinished creates a child span with the same session id, operation and trace names, tags it
 * with params, marks it ok or error, ends it and logs the result.
 */
package com.alrivik.feature.study.share

import com.efs.tracing.SpanStatus
import com.uc.sdk.ulog.ULog
import camera.trace.TraceSpanFactory

object PdfImportTrace {
    @JvmStatic
    fun onTaskStart(sessionId: String) {
        TraceSpanFactory.createSpanBuilder("pdf_import", sessionId, "pdf_import_trace").start()
        ULog.i("TraceULog", "onTaskStart: $sessionId")
    }

    @JvmStatic
    fun onTaskFinished(sessionId: String?, errorCode: Int, params: Map<String, String>) {
        // A null session id is used and logged as an empty string; if no child span comes back,
        // only the log line is written.
        val traceSpan = TraceSpanFactory.createChildSpan(
            sessionId.orEmpty(),
            "pdf_import",
            "pdf_import_trace"
        )
        for ((key, value1) in params) {
            traceSpan?.setTag(key, value1)
        }

        if (traceSpan != null) {
            // Only errorCode 0 counts as success; any other value, negative included, marks the
            // span as an error.
            if (errorCode == 0) {
                traceSpan.setStatus(SpanStatus.SpanStatusCode.ok, "")
            } else {
                traceSpan.setStatus(SpanStatus.SpanStatusCode.error, "")
            }
        }
        traceSpan?.end()
        ULog.i("TraceULog", "onTaskFinished: ${sessionId.orEmpty()}   errorCode: $errorCode")
    }
}
