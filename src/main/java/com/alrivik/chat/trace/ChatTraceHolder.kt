package com.alrivik.chat.trace

import java.util.concurrent.ConcurrentHashMap

/** The trace facts of the open chats, by trace id. */
object ChatTraceHolder {

    private val traces = ConcurrentHashMap<String, TraceEvent2>()

    /** Keeps the facts of the chat and reports that it is traced. */
    @JvmStatic
    fun report(event: TraceEvent2) {
        val id = event.traceId ?: return
        traces[id] = event
        ChatTraceReporter.endSpan(
            ChatTraceReporter.startSpan(name = "chat_trace_info", traceId = id), true,
            mapOf("biz_tag" to event.bizTag, "biz_source" to event.bizSource, "type" to event.eventBizType.name)
        )
    }

    @JvmStatic
    fun remove(traceId: String?) {
        traceId?.let { traces.remove(it) }
    }
}
