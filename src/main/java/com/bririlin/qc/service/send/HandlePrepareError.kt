/*
 * Forwards a preparation error and its message to the tracker in a launched coroutine, without
 * making the caller wait.
 */
package com.bririlin.qc.service.send

import app.chat.ChatMessage
import app.chat.model.RequestError
import kotlinx.coroutines.launch

fun QcQASendTask.handlePrepareError(
    data: ChatMessage,
    error: RequestError
) {
    // Notify the tracker asynchronously
    launch {
        dispatchToTracker { onPrepareError(error, data) }
    }
}
