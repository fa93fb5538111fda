/*
 * Measures chat steps as spans and reports each one through StatAgent when it first ends. Every
 * start method goes through begin, which fills a default name, id and start time and copies the
 * non-null attributes. Every end method goes through close, which merges the values, adds the ids,
 * the success flag and the elapsed milliseconds, and sends the event. Spans from startTrace are
 * also held in a shared map until endTrace removes them.
 */
package com.alrivik.chat.trace

import android.os.SystemClock
import com.alrivik.business.stat.StatAgent
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Timed spans of the chat: a span starts with a name and ids, collects attributes, and when it
 * ends it is reported once with its duration and result (StatAgent event 19999 "chat_trace").
 * Traces started by name ([startTrace]/[endTrace]) work the same, keyed by the returned id.
 */
object ChatTraceReporter {

    /** One measured step. */
    class TraceSpan internal constructor(
        val name: String,
        val spanId: String,
        val traceId: String?,
        val parentId: String?,
        val startTime: Long,
    ) {
        val attributes: MutableMap<String, String?> = ConcurrentHashMap()

        @Volatile
        var ended: Boolean = false
            internal set
    }

    /**
     * Open named traces, keyed by span id; an entry lives from startTrace until endTrace is called
     * with that id.
     */
    private val traces = ConcurrentHashMap<String, TraceSpan>()

    private fun newId(): String = UUID.randomUUID().toString().replace("-", "")

    private fun begin(
        name: String?, spanId: String?, traceId: String?, parentId: String?,
        startTime: Long, attributes: Map<String, String?>?,
    ): TraceSpan {
        // A start time of zero or less means now; a given time must come from elapsedRealtime,
        // because close subtracts it from that clock.
        val span = TraceSpan(
            name ?: "chat_span", spanId ?: newId(), traceId, parentId,
            if (startTime > 0) startTime else SystemClock.elapsedRealtime()
        )
        // Null values are dropped because the ConcurrentHashMap behind attributes cannot hold
        // them.
        attributes?.let { span.attributes.putAll(it.filterValues { v -> v != null }) }
        return span
    }

    /** Ends the span once and reports it; later calls do nothing. */
    private fun close(span: TraceSpan?, success: Boolean, extra: Map<String, String?>?) {
        if (span == null || span.ended) return
        span.ended = true
        val args = HashMap<String, String>()
        // Extra values override span attributes with the same key, and the fixed keys set below
        // override both.
        for ((k, v) in span.attributes) if (v != null) args[k] = v
        extra?.forEach { (k, v) -> if (v != null) args[k] = v }
        args["span_id"] = span.spanId
        // The span's own trace id wins; otherwise a trace_id from extra is used, e.g.
        // endSpan(span, "t1", null) on a span without one reports t1.
        val traceId = span.traceId ?: args["trace_id"]
        args["trace_id"] = traceId.orEmpty()
        args["parent_id"] = span.parentId.orEmpty()
        args["success"] = if (success) "1" else "0"
        args["duration"] = (SystemClock.elapsedRealtime() - span.startTime).toString()
        StatAgent.onCustomEvent("chat_trace", 19999, span.name, traceId, null, null, args)
    }

    @JvmStatic
    fun startSpan(
        parentId: String? = null,
        scene: String? = null,
        traceId: String? = null,
        params: Map<String, String?>? = null,
        name: String? = null,
        spanId: String? = null,
        parentSpanId: String? = null,
        attributes: Map<String, String?>? = null,
        attrs: Map<String, String?>? = null,
        chainKey: String? = null,
        chainId: String? = null,
        parentSpan: TraceSpan? = null,
        spanName: String? = null,
        startTimeMs: Long = 0L,
        extraStats: Map<String, String?>? = null,
        extras: Map<String, String?>? = null,
    ): TraceSpan {
        val all = HashMap<String, String?>()
        // On a shared key the later map wins, so extras overrides extraStats, attrs, attributes
        // and params in that order.
        listOf(params, attributes, attrs, extraStats, extras).forEach { m -> m?.let { all.putAll(it) } }
        // Each field takes the first non-null of its aliases; parentSpan only supplies the trace
        // id and parent id when none was given directly.
        return begin(
            name ?: spanName ?: scene ?: chainKey,
            spanId,
            traceId ?: chainId ?: parentSpan?.traceId,
            parentId ?: parentSpanId ?: parentSpan?.spanId,
            startTimeMs,
            all,
        )
    }

    @JvmStatic
    fun createSpan(
        name: String? = null,
        traceId: String? = null,
        spanName: String? = null,
        spanId: String? = null,
        tags: Map<String, String?>? = null,
        parentSpanId: String? = null,
        startTime: Long = 0L,
        spanKey: String? = null,
        attributes: Map<String, String?>? = null,
    ): TraceSpan {
        val all = HashMap<String, String?>()
        tags?.let { all.putAll(it) }
        attributes?.let { all.putAll(it) }
        // spanKey is put last, so it replaces any span_key from tags or attributes.
        spanKey?.let { all["span_key"] = it }
        return begin(name ?: spanName, spanId, traceId, parentSpanId, startTime, all)
    }

    @JvmStatic
    fun endSpan(span: TraceSpan?, status: Boolean, extraStats: Map<String, String?>? = null) =
        close(span, status, extraStats)

    /** Ends the span as a success, with the trace id it belongs to. */
    @JvmStatic
    fun endSpan(span: TraceSpan?, traceId: String?, attributes: Map<String, String?>?) {
        val extra = HashMap<String, String?>()
        attributes?.let { extra.putAll(it) }
        // This trace id overrides a trace_id in attributes, but close uses it only when the span
        // has none of its own.
        traceId?.let { extra["trace_id"] = it }
        close(span, true, extra)
    }

    @JvmStatic
    fun report(span: TraceSpan?, traceId: String?, attributes: Map<String, String?>?) =
        endSpan(span, traceId, attributes)

    /**
     * The flag is inverted: fail false reports success "1".
     */
    @JvmStatic
    fun report(span: TraceSpan?, fail: Boolean = false, extraArgs: Map<String, String?>? = null) =
        close(span, !fail, extraArgs)

    /** Ends the span with the scene as its result name. */
    @JvmStatic
    fun finishSpan(span: TraceSpan?, scene: String?, params: Map<String, String?>?) {
        val extra = HashMap<String, String?>()
        params?.let { extra.putAll(it) }
        // Put even when null; close skips null values, so a null scene leaves the key out.
        extra["scene"] = scene
        close(span, true, extra)
    }

    @JvmStatic
    fun finish(span: TraceSpan?, eventName: String?, tags: Map<String, String?>?) {
        val extra = HashMap<String, String?>()
        tags?.let { extra.putAll(it) }
        extra["event"] = eventName
        close(span, true, extra)
    }

    /** Starts a trace by name and returns its id for [endTrace]. */
    @JvmStatic
    fun startTrace(traceName: String, additionalData: Map<String, String?>? = null): String {
        val span = begin(traceName, null, null, null, 0L, additionalData)
        traces[span.spanId] = span
        // The returned id is the span id; the span itself has no trace id.
        return span.spanId
    }

    @JvmStatic
    fun endTrace(traceName: String, traceId: String?, isSuccess: Boolean) {
        // The entry is removed before the name is compared, so a wrong name drops the trace
        // without reporting it; an unknown or null id does nothing.
        val span = traceId?.let { traces.remove(it) } ?: return
        if (span.name == traceName) close(span, isSuccess, null)
    }
}
