package com.alrivik.chat.trace

/** Traces of the native upload, on top of [ChatTraceReporter]. */
object Traces {

    @JvmStatic
    fun beginTrace(name: String, params: Map<String, String?>? = null) =
        ChatTraceReporter.startSpan(name = name, params = params)

    /** Ends the span; the key is reported as the trace key. */
    @JvmStatic
    fun end(span: ChatTraceReporter.TraceSpan, key: String?, tags: Map<String, String?>?) =
        ChatTraceReporter.endSpan(span, key, tags)
}
