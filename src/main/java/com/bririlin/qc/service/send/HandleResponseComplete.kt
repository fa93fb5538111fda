/*
 * Forwards the completed response result and its message to the tracker in a launched coroutine,
 * so the caller returns at once.
 */
package com.bririlin.qc.service.send

import app.chat.ChatMessage
import app.chat.model.QaRequestResult
import kotlinx.coroutines.launch

fun QcQASendTask.handleResponseComplete(
    result: QaRequestResult,
    data: ChatMessage
) {
    // Notify the tracker asynchronously
    launch {
        dispatchToTracker { onResponseComplete(result, data) }
    }
}
