/*
 * Copies listeners under the lock, then calls each one outside it with the new state.
 */
package com.bririlin.qc.service.send

import com.bririlin.qc.api.QcQAUIState

private suspend fun QcQASendTask.notifyStateChangeInner(newState: QcQAUIState.MainState) {
    val list = synchronized(lock) {
        ArrayList(listeners)
    }
    list.forEach { it.onMainStateChanged(newState) }
}
