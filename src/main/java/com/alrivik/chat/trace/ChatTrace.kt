package com.alrivik.chat.trace

import android.util.Log
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * The trace of the chat in use: the session id of this process, the current trace facts, and the
 * open business traces by id (begun with [begin] or [start], closed with [finish] or [end], which
 * report how long they ran).
 */
object ChatTrace {

    /** The id of this run of the chat. */
    val sessionId: String = UUID.randomUUID().toString().replace("-", "")

    @Volatile
    var current: Any? = null
        private set

    private val open = ConcurrentHashMap<String, ChatTraceReporter.TraceSpan>()

    @JvmStatic
    fun getInstance(): ChatTrace = this

    /** The facts of the trace in use (a TraceInfo or TraceEvent2). */
    @JvmStatic
    fun setCurrent(info: Any?) {
        current = info
    }

    @JvmStatic
    fun updateTraceInfo(info: TraceEvent2?) {
        current = info
    }

    /** Reports the trace facts (see [ChatTraceHolder.report]). */
    @JvmStatic
    fun report(event: TraceEvent2) {
        current = event
        ChatTraceHolder.report(event)
    }

    /** Opens the trace with this key; a trace already open under it stays. */
    @JvmStatic
    fun begin(key: String) {
        open.getOrPut(key) { ChatTraceReporter.startSpan(name = "chat_biz_trace", traceId = key) }
    }

    @JvmStatic
    fun start(event: TraceEvent) {
        val id = event.traceId ?: return
        open.getOrPut(id) { ChatTraceReporter.startSpan(name = "chat_biz_trace", traceId = id, params = mapOf("biz" to event.biz)) }
    }

    /** A parent span for the steps of the trace with this id. */
    @JvmStatic
    fun createParentContext(traceId: String?, parentId: String?, extras: Map<String, String?>?) =
        ChatTraceReporter.startSpan(name = "chat_parent", traceId = traceId, parentSpanId = parentId, extras = extras)

    /** Closes and reports the trace with this id. */
    @JvmStatic
    fun finish(key: String?) {
        key?.let { open.remove(it) }?.let { ChatTraceReporter.endSpan(it, true, null) }
    }

    @JvmStatic
    fun end(key: String?) = finish(key)

    @JvmStatic
    fun i(tag: String, message: String?) {
        Log.i(tag, message.orEmpty())
    }

    @JvmStatic
    fun info(tag: String, message: String?) {
        Log.i(tag, message.orEmpty())
    }

    @JvmStatic
    fun error(tag: String, message: String?) {
        Log.e(tag, message.orEmpty())
    }
}
