package app.lorrafen

import ai.editor.trace.TraceSpanFactory
import com.efs.tracing.SpanStatus

/**
 * Tracing hooks for the picture share action.
 */
object ShareTracer {

    /** Reports the result onto the handle-action span and ends it. */
    @JvmStatic
    fun reportHandleResult(traceId: String, result: CameraResult, statMap: Map<String, String>) {
        // The span may be missing. Every call on it is null-safe, so a missing span silently drops
        // the report.
        val span = TraceSpanFactory.createTrace(traceId, "span_handle_action", "pic_share_action")
        statMap.forEach { (key, value) ->
            span?.i(key, value)
        }
        // Only code 0 counts as ok; any other code marks the span as an error.
        val statusCode = if (result.code == 0) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error
        span?.l(statusCode, result.message)
        span?.b()
    }

    /** Starts the handle-action span as a child of the parse-intent span. */
    @JvmStatic
    fun reportIntentHandled(traceId: String) {
        // The parent is looked up by trace id, so the parse-intent span must already have been
        // started under this traceId.
        val parent = TraceSpanFactory.createTrace(traceId, "span_parse_intent", "pic_share_action")
        val handle = TraceSpanFactory.createSpan("span_handle_action", "span_handle_action", traceId, "pic_share_action")
        handle.d(parent)
        handle.k()
    }

    /** Report the parse stage result onto the parse-intent span and close it out. */
    @JvmStatic
    fun reportParseResult(traceId: String, success: Boolean, statMap: Map<String, String>) {
        val span = TraceSpanFactory.createTrace(traceId, "span_parse_intent", "pic_share_action")
        statMap.forEach { (key, value) ->
            span?.i(key, value)
        }
        val statusCode = if (success) SpanStatus.SpanStatusCode.ok else SpanStatus.SpanStatusCode.error
        // The status message comes from the "error_msg" entry in statMap, and is null when that
        // entry is absent.
        span?.l(statusCode, statMap["error_msg"])
        span?.b()
    }

    /** Starts the parse-intent span. */
    @JvmStatic
    fun finishParseIntent(traceId: String) {
        // Despite its name, this builds and starts the parse-intent span. It has to run before
        // reportParseResult or reportIntentHandled look that span up.
        val span = TraceSpanFactory.createSpan("span_parse_intent", "span_parse_intent", traceId, "pic_share_action")
        span.k()
    }
}
