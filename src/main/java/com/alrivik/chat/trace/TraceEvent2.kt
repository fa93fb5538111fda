package com.alrivik.chat.trace

/**
 * The trace facts of a chat: the session (trace) id, what it follows, and the business id and
 * name (tag and source) it belongs to.
 */
data class TraceEvent2(
    val sessionId: String?,
    val eventBizType: Type = Type.BIZ,
    val eventBizId: String? = null,
    val eventBizName: String? = null,
) {
    val traceId: String? get() = sessionId
    val bizTag: String? get() = eventBizId
    val bizSource: String? get() = eventBizName
}
