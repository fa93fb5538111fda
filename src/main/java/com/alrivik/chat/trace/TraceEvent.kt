package com.alrivik.chat.trace

/**
 * A stage of a chat trace: either a started stage span with its trace id, or a trace begun for a
 * business (trace id, type, biz). The stage collects its result and params until it is ended.
 */
class TraceEvent private constructor(
    val stage: ChatTraceReporter.TraceSpan?,
    val traceId: String?,
    val type: Type?,
    val biz: String?,
) {
    constructor(stage: ChatTraceReporter.TraceSpan?, traceId: String?) : this(stage, traceId, null, null)

    constructor(traceId: String?, type: Type, biz: String?) : this(null, traceId, type, biz)

    var result: Boolean = true
    val params: MutableMap<String, String?> = mutableMapOf()
}
