/*
 * Implements TracingService on top of ChatTraceReporter. Spans are created there, wrapped in a
 * QcSpanWrapper inside a SpanHolder, and unwrapped again by endSpan to finish and log them.
 * Session id, events and log lines are forwarded to ChatTrace, reportEvent and TraceLogger2.
 */
package chat.bridge

import app.bridge2.AiOfficeManagerProvider
import app.chat.model.TracingService
import app.log.DelegatingLogger
import app.qc.trace.SpanHolder
import com.alrivik.chat.trace.ChatTrace
import com.alrivik.chat.trace.ChatTraceReporter
import com.alrivik.chat.trace.TraceLogger2

object QcTracer : TracingService {
    override fun startChatContextSpan(spanName: String, spanId: String?, parentSpanId: String?, startTime: Long?, spanTag: Map<String, String>?, qcSpanKey: String?)
            : SpanHolder {
        val span = ChatTraceReporter.createSpan(
            spanName = spanName,
            spanId = spanId,
            tags = spanTag,
            parentSpanId = parentSpanId,
            startTime = startTime ?: 0L,
            spanKey = qcSpanKey
        )
        // A missing trace id becomes an empty string; a missing start time was passed on as 0.
        return SpanHolder(QcSpanWrapper(span), span.traceId ?: "", span.spanId)
    }

    override fun endSpan(span: SpanHolder, isSuccess: Boolean, finishTags: Map<String, String>?) {
        // Only holders from startChatContextSpan carry a QcSpanWrapper, and any other Span makes
        // this cast throw.
        val wrapper = span.span as QcSpanWrapper
        val traceSpan = wrapper.holder
        ChatTraceReporter.endSpan(traceSpan, isSuccess, finishTags)
        if (AiOfficeManagerProvider.getProvider().isReady) {
            val spanName = traceSpan.name
            // Elapsed time is now minus startTime, so a span started at 1000 and ended at 1250
            // logs [250]. Attributes print as key=value pairs joined by semicolons.
            DelegatingLogger.warn(
                "QcTracer",
                "finish trace " + spanName + "[" + (System.currentTimeMillis() - traceSpan.startTime) + "][" + span.spanId + "]:" +
                        traceSpan.attributes
                            .map { (key, value) -> "$key=$value" }
                            .joinToString(";")
            )
        }
    }

    override fun getSessionId(): String = ChatTrace.getInstance().sessionId

    override fun recordEvent(type: String, args: Map<String, String>) {
        reportEvent(type, args)
    }

    override fun log(tag: String, message: String) {
        TraceLogger2.log(tag, message)
    }
}
