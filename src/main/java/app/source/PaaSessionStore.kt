/*
 * Persists the current session id and a flag telling whether that session carries a resource. Both
 * live in disk-backed config storage under fixed keys, so they outlive the process.
 */
package app.source

import app.config.CacheStorageType
import app.config.ConfigAccessor
import app.log.DelegatingLogger

object PaaSessionStore {
    fun getSessionId(): String? {
        val sessionId = ConfigAccessor.getString(CacheStorageType.DISK, "paa_current_session_id", "")
        // A blank stored value, including the empty default when nothing was saved, becomes null.
        // Callers therefore see either a non-blank id or null.
        val result = sessionId?.ifBlank { null }
        DelegatingLogger.log("PaaSessionStore", "getSessionId: $result")
        return result
    }

    fun isSessionWithResource(): Boolean {
        // Returns false when the flag was never saved.
        val flag = ConfigAccessor.getBoolean(CacheStorageType.DISK, "paa_session_with_resource", false)
        DelegatingLogger.log("PaaSessionStore", "isSessionWithResource: $flag")
        return flag
    }

    fun saveSessionId(sessionId: String) {
        DelegatingLogger.log("PaaSessionStore", "saveSessionId: $sessionId")
        ConfigAccessor.putString(CacheStorageType.DISK, "paa_current_session_id", sessionId)
    }

    fun saveSessionWithResource(source :Boolean){
        DelegatingLogger.log("PaaSessionStore", "saveSessionWithResource: $source")
        ConfigAccessor.putBoolean(CacheStorageType.DISK, "paa_session_with_resource",source)
    }
}
