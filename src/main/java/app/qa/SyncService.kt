package app.qa

import kotlinx.coroutines.k0_2

interface SyncService: QcBaseService {
    /**
     * Sends data as a raw String and returns k0_2 wrapping Unit.
     */
    fun requestSync(sessionKey: SessionKey, data: String): k0_2<Unit>

    data class SyncData(val msgId: Long, val data: String)
}
