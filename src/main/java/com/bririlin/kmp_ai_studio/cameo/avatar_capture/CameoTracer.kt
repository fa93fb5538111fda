package com.bririlin.kmp_ai_studio.cameo.avatar_capture

import app.bridge4.RequestIdGenerator
import com.bririlin.kmp_ai_studio.cameo.avatar_capture.effect.download.CameoDownloadResult
import tracing.TraceManager
import tracing.TraceReporter

/**
 * Traces the downloads of cameo capture resources: each download is a span of the cameo trace,
 * ended with code 0 when the download succeeded and the error code otherwise, together with the
 * resource type, its address and the error message.
 */
object CameoTracer {

    private const val TRACE_NAME = "cameo_trace"

    /** Opens a span named [spanName]; null when tracing is not available. */
    fun startSpan(spanName: String): TraceReporter? = runCatching {
        val span = TraceManager.getInstance()
        span.startTrace(TRACE_NAME, RequestIdGenerator.next())
        span.startSpan(spanName)
        span
    }.getOrNull()

    /** Ends [span] with the outcome of a download of a [type] resource from [url]. */
    fun endSpan(span: TraceReporter, result: CameoDownloadResult, type: String, url: String) {
        runCatching {
            val failed = result.status is CameoDownloadResult.Failure
            val attributes = HashMap<String, String>()
            attributes["resource_type"] = type
            attributes["url"] = url
            if (failed) {
                attributes["error_msg"] = result.error?.message ?: ""
            }
            span.end(if (failed) (result.error?.code ?: -1) else 0, attributes)
        }
    }
}
