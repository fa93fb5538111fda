package app.chat.model

import kotlinx.coroutines.Deferred
import org.json.JSONObject

/**
 * Keeps the local chat data in step with the server: sync notices arrive as [SyncData] through
 * the message bridge (one shared handler and one for the signed-in user), and a finished request
 * can be pushed for sync directly.
 */
interface DataSyncService : MsgShareFileService {

    /** Pulls the request [reqId] of the session and updates the local data; completes when done. */
    fun pushSyncData(sessionKey: SessionKey, reqId: String): Deferred<Unit>

    /** Listens for the sync notices of the signed-in user. */
    fun registerUserSync()

    /** Stops listening for the sync notices of the user. */
    fun unregisterUserSync()

    /**
     * One sync notice: its sequence id and its payload, a JSON object that names the session
     * (biz_id / bizId, session_id / sessionId, agent_id / agentId).
     */
    data class SyncData(val sequenceId: Long, val data: String) {

        /** The notice's id as text. */
        val syncId: String?
            get() = sequenceId.toString()

        /** The session the notice is about; empty ids when the payload names none. */
        val key: SessionKey
            get() {
                val json = try {
                    JSONObject(data)
                } catch (e: Exception) {
                    JSONObject()
                }
                val bizId = json.optString("biz_id", json.optString("bizId", ""))
                val sessionId = json.optString("session_id", json.optString("sessionId", ""))
                val agentId = json.optString("agent_id", json.optString("agentId", "")).ifEmpty { null }
                return SessionKey(bizId, sessionId, agentId)
            }
    }
}
