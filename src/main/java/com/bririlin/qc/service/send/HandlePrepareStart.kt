/*
 * Passes the preparation start event to the tracker without making the caller wait.
 */
package com.bririlin.qc.service.send

import kotlinx.coroutines.launch

fun QcQASendTask.handlePrepareStart(
    start: PrepareStart,
) {
    // Notify the tracker asynchronously
    launch {
        dispatchToTracker { onPrepareStart(start) }
    }
}
