package com.alrivik.chat.trace

/** The key that ties log lines and reports of one upload together. */
data class TraceId(val key: String)
