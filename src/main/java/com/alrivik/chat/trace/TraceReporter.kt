package com.alrivik.chat.trace

/** Stages of the chat list (such as scrolling), on top of [ChatTraceReporter]. */
object TraceReporter {

    @JvmStatic
    fun startStage(
        stageName: String,
        traceId: String? = null,
        parentStage: ChatTraceReporter.TraceSpan? = null,
        extras: Map<String, String?>? = null,
    ) = ChatTraceReporter.startSpan(name = stageName, traceId = traceId, parentSpan = parentStage, extras = extras)

    @JvmStatic
    fun endStage(stage: ChatTraceReporter.TraceSpan?, result: Boolean, params: Map<String, String?>?) =
        ChatTraceReporter.endSpan(stage, result, params)
}
