package com.alrivik.chat.upload.serivce

import java.util.UUID

/** The upload a file belongs to: its id and the session it runs in. */
data class PlaybackBufferStats(
    val taskId: String = UUID.randomUUID().toString(),
    val sessionId: String? = null,
)
