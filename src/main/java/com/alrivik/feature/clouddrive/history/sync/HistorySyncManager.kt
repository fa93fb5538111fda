package com.alrivik.feature.clouddrive.history.sync

import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Sends the play positions that could not be reported earlier (the pending queue of the current
 * account) to the cloud drive; one sync runs at a time.
 */
object HistorySyncManager {
    /** Where the sync and its follow-up notice run. */
    internal val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Set while a sync runs; the sync clears it when it ends. */
    internal val pendingSyncing = AtomicBoolean(false)

    @JvmStatic
    fun sync() {
        if (!pendingSyncing.compareAndSet(false, true)) {
            return
        }
        scope.launch {
            internalPendingSync()
        }
    }
}
