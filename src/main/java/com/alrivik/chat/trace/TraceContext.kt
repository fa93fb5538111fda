package com.alrivik.chat.trace

/** A traced request as a Java caller keeps it: its span, key, result and tags. */
data class TraceContext(
    val span: ChatTraceReporter.TraceSpan? = null,
    val traceKey: String? = null,
    var status: Boolean = false,
    val tags: MutableMap<String, String?>? = null,
    val extra: Any? = null,
)
