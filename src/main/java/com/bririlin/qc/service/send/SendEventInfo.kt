package com.bririlin.qc.service.send

import com.bririlin.kmp.base.utils.Clock2

/**
 * Polling callbacks pass true; SSE callbacks keep the default false. [firstTokenTime] is the time
 * the event was made, read as the first-token time when it is the first answer event of a send.
 */
internal data class SendEventInfo(
    val isPolling: Boolean = false,
    val firstTokenTime: Long = Clock2.get().now(),
)
