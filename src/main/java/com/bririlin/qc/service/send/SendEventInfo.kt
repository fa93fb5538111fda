package com.bririlin.qc.service.send

/**
 * Polling callbacks pass true; SSE callbacks keep the default false.
 */
internal data class SendEventInfo(val pollingRequest: Boolean = false)
