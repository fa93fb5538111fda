/*
 * Forwards a partial preparation update to the tracker without blocking the caller.
 */
package com.bririlin.qc.service.send

import kotlinx.coroutines.launch

fun QcQASendTask.handlePreparePartial(
    partial: PreparePartial
) {
    // Notify the tracker asynchronously
    launch {
        dispatchToTracker { onPreparePartial(partial) }
    }
}
