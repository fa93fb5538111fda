package com.bririlin.qc.service.send

/** How a chat answer is being fetched: the SSE stream, or polling after the stream hands over. */
enum class RequestType {
    SSE,
    POLLING
}
