/*
 * Offers a foreground change to the send channel if one exists, ignoring failures.
 */
package com.bririlin.qc.service.send

private suspend fun QcQASendTask.sendForegroundChangeEvent(foreground: Boolean) {
    runCatching {
        sendChannel.value?.trySend(SendState.SendForegroundChange(foreground))
    }
}
