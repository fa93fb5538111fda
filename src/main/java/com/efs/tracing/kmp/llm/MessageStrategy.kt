package com.efs.tracing.kmp.llm

/**
 * What an LLM trace records: the request body ([isSendHistory]), the response text
 * ([isRawTextStream]), after how long a silent stream counts as stalled ([traceTimeoutMillis]),
 * and whether each package brings a delta or the whole text so far ([responseType]).
 */
class MessageStrategy(
    var isSendHistory: Boolean = false,
    var isRawTextStream: Boolean = false,
    var traceTimeoutMillis: Long = 0L,
) {
    enum class ResponseType {
        /** Each package brings the next part of the text. */
        DELTA,

        /** Each package brings the whole text so far. */
        ADDUP,
    }

    var responseType: ResponseType = ResponseType.DELTA

    /** Takes all settings of [other]. */
    fun merge(other: MessageStrategy) {
        isSendHistory = other.isSendHistory
        isRawTextStream = other.isRawTextStream
        traceTimeoutMillis = other.traceTimeoutMillis
        responseType = other.responseType
    }
}
