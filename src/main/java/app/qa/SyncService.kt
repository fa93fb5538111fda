package app.qa

import kotlinx.coroutines.Deferred

interface SyncService: QcBaseService {
    /**
     * Sends data as a raw String and returns Deferred wrapping Unit.
     */
    fun requestSync(sessionKey: SessionKey, data: String): Deferred<Unit>

    /** Listens for the sync notices of the signed-in user. */
    fun registerUserSync()

    /** Stops listening for the sync notices of the user. */
    fun unregisterUserSync()

    data class SyncData(val msgId: Long, val data: String)
}
