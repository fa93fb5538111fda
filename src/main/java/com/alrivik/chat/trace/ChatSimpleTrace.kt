package com.alrivik.chat.trace

import android.util.Log

/**
 * One-line reports of a finished step: the name, an id it belongs to and what the record
 * collected, sent like a span that ends at once.
 */
fun reportSimpleTrace(name: String, id: String?, record: TraceRecord?) {
    val params = HashMap<String, String?>()
    record?.params?.let { params.putAll(it) }
    id?.let { params["id"] = it }
    val span = ChatTraceReporter.startSpan(name = name, traceId = record?.traceId ?: id)
    ChatTraceReporter.endSpan(span, record?.success ?: false, params)
}

/** The same report for a Java caller's trace context. */
fun reportSimpleTrace(name: String, id: String?, context: TraceContext?) {
    val params = HashMap<String, String?>()
    context?.tags?.let { params.putAll(it) }
    id?.let { params["id"] = it }
    if (context?.span != null) {
        ChatTraceReporter.endSpan(context.span, context.status, params)
    } else {
        ChatTraceReporter.endSpan(ChatTraceReporter.startSpan(name = name, traceId = context?.traceKey ?: id),
            context?.status ?: false, params)
    }
}

/** Reports the step and writes it to the log. */
fun logSimpleTrace(name: String, id: String?, record: TraceRecord?) {
    Log.i("ChatTrace", "$name ${record?.success} ${record?.params}")
    reportSimpleTrace(name, id, record)
}

/** Writes the step to the log without reporting it. */
fun printSimpleTrace(name: String, id: String?, record: TraceRecord?) {
    Log.d("ChatTrace", "$name id=$id success=${record?.success} ${record?.params}")
}

/** Reports a stage event with its result and params. */
fun reportCustomEvent(name: String, id: String?, event: TraceEvent?) {
    val params = HashMap<String, String?>()
    event?.params?.let { params.putAll(it) }
    id?.let { params["id"] = it }
    val span = event?.stage ?: ChatTraceReporter.startSpan(name = name, traceId = event?.traceId)
    ChatTraceReporter.endSpan(span, event?.result ?: false, params)
}
