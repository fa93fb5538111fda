/*
 * Wraps another TracingService and forwards span, session and log calls to it unchanged.
 * recordEvent also forwards the event, then opens a span on the wrapped tracer and writes the
 * event type into a QcTraceInfo whose tags also reach that span. It then logs the elapsed time
 * through TraceLogger2 and ends the span with those tags as attributes.
 */
package app.qc.trace

import app.bridge4.RequestIdGenerator
import app.chat.model.TracingService
import com.bririlin.kmp.base.utils.Clock2
import com.efs.tracing.Span

class DelegatingTracer(private val tracer: TracingService) : TracingService {
    override fun startChatContextSpan(
        spanName: String,
        spanId: String?,
        traceId: String?,
        timestamp: Long?,
        attributes: Map<String, String>?,
        loggerName: String?
    ): SpanHolder {
        return tracer.startChatContextSpan(spanName, spanId, traceId, timestamp, attributes, loggerName)
    }

    override fun endSpan(
        span: SpanHolder,
        isSuccess: Boolean,
        attributes: Map<String, String>?
    ) {
        tracer.endSpan(span, isSuccess, attributes)
    }

    override fun getSessionId(): String {
        return tracer.getSessionId()
    }

    override fun recordEvent(type: String, args: Map<String, String>) {
        val activeTracer: TracingService? = tracer
        // A failure inside the wrapped recordEvent is caught and dropped, so the extra span below
        // is still produced.
        runCatching { tracer.recordEvent(type, args) }
        // Every recorded event is reported again in its own timed span
        if (activeTracer == null) {
            val start = Clock2.instance().now()
            val info = QcTraceInfo()
            info.tags["type"] = type
            info.tags["dim0"] = type
            TraceLogger2.log("profileBlock", "qc_service_final_error cost: " + (Clock2.instance().now() - start))
        } else {
            val start = Clock2.instance().now()
            // Each event gets a fresh span id, while the trace id, timestamp and attributes are
            // passed as null.
            val spanId = RequestIdGenerator.generate().toString()
            val span = activeTracer.startChatContextSpan(
                "qc_service_final_error", spanId, null, null, null, "wpk_llm_trace"
            )
            // The tags reach the span itself only when the tracer's span object is a tracing Span.
            val info = QcTraceInfo((span.span as? Span)?.let { QcSpanHolder(it, span.traceId, span.spanId) }, spanId)
            // The finally block logs the cost and ends the span even if tagging throws, so the
            // span is not left open.
            try {
                TraceLogger2.log("profileBlock", "qc_service_final_error start")
                info.tags["type"] = type
                info.tags["dim0"] = type
            } finally {
                TraceLogger2.log("profileBlock", "qc_service_final_error cost: " + (Clock2.instance().now() - start))
                // Nothing here sets info.success to false, so it keeps its default of true. The
                // tags map becomes the span's end attributes, with type and dim0 both holding the
                // event type.
                activeTracer.endSpan(span, info.success, info.tags)
            }
        }
    }

    override fun log(tag: String, message: String) {
        return tracer.log(tag, message)
    }
}
