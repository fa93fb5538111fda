package com.alrivik.chat.trace

/** The trace in use: its id (the request id), what it follows, and the business. */
data class TraceInfo(
    val traceId: String,
    val type: Type,
    val bizId: String?,
    val bizName: String?,
)
