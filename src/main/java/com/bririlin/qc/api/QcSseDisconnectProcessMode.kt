package com.bririlin.qc.api

/**
 * What a stream does when the server asks it to switch to polling: [INCREASE_RETRY] raises the
 * retry count and timeout to the polling limits, [NONE] keeps the stream's own limits.
 */
enum class QcSseDisconnectProcessMode {
    NONE,
    INCREASE_RETRY,
}
