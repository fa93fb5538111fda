package app.qa

import kotlinx.coroutines.Deferred

interface SyncService: QcBaseService {
    /**
     * Sends data as a raw String and returns Deferred wrapping Unit.
     */
    fun requestSync(sessionKey: SessionKey, data: String): Deferred<Unit>

    data class SyncData(val msgId: Long, val data: String)
}
