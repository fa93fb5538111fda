/*
 * Thin entry points over ChatTraceReporter: the two start forms pass a name and ids through as
 * named arguments, and the two end forms forward to endSpan with a success flag.
 */
package com.alrivik.chat.trace

/** Spans of the chat list steps, on top of [ChatTraceReporter]. */
object ChatTracer {

    @JvmStatic
    fun startSpan(name: String, spanId: String? = null, parentId: String? = null, traceId: String? = null) =
        ChatTraceReporter.startSpan(name = name, spanId = spanId, parentSpanId = parentId, traceId = traceId)

    /**
     * Takes no span id, so a fresh one is generated, and extras become the span's attributes.
     */
    @JvmStatic
    fun begin(event: String, traceId: String? = null, parentId: String? = null, extras: Map<String, String?>? = null) =
        ChatTraceReporter.startSpan(name = event, traceId = traceId, parentSpanId = parentId, extras = extras)

    @JvmStatic
    fun endSpan(span: ChatTraceReporter.TraceSpan?, success: Boolean, params: Map<String, String?>?) =
        ChatTraceReporter.endSpan(span, success, params)

    @JvmStatic
    fun end(span: ChatTraceReporter.TraceSpan?, success: Boolean, params: Map<String, String?>?) =
        ChatTraceReporter.endSpan(span, success, params)
}
