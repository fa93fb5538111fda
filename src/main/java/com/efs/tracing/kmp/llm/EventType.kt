package com.efs.tracing.kmp.llm

/**
 * The events of one SSE request that [SseTracing] records; [value] is the name of the span (or
 * span event) written for it.
 */
enum class EventType(val value: String) {
    INIT("init"),
    OPEN("open"),
    FIRST_BYTE("firstbyte"),
    MESSAGE("message"),
    FIRST_CONTENTFUL("firstcontentful"),
    COMPLETE("complete"),
    RETRY("retry"),
    CANCEL("cancel"),
    ERROR("error"),
    CLOSE("close"),
}
