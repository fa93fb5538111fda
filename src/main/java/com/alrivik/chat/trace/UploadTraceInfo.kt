package com.alrivik.chat.trace

/** The trace facts of one native upload: the trace it belongs to and its upload task key. */
data class UploadTraceInfo(
    val traceId: String?,
    val taskKey: String? = null,
    val params: MutableMap<String, String?> = mutableMapOf(),
)
