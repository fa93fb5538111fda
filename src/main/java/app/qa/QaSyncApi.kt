/*
 * Declares the service contract for syncing the QA messages of a chat session: pulling unsynced
 * ids, paging the QA list, fetching one item's detail, reacting to sync changes, sharing, updating
 * item status and checking an item's status. Most calls return a Deferred that is awaited from a
 * coroutine. syncDetail and share also take an optional callback for the result.
 */
package app.qa
import app.chat.model.SessionKey

import app.chat.ChatMessage
import com.bririlin.qc.net.task.msg.MsgDetailResponse
import com.bririlin.qc.net.task.msg.model.QaMessageItem
import com.bririlin.qc.service.QcNetworkSwitch
import com.bririlin.qc.share.ShareResult
import kotlinx.coroutines.Deferred

interface QaSyncApi: QcBaseService {
    /**
     * These three nested interfaces declare no members and are used only as parameter types below.
     */
    interface QaApi
    interface QaSyncOptions
    interface PaaGroup

    data class SyncUnSyncResult(
        val success: Boolean,
        val change: Boolean,
        val ids: List<String>
    )

    data class SyncDetailResult(
        val success: Boolean,
        val change: Boolean,
        val data: ChatMessage?,
        val response: MsgDetailResponse?
    )

    interface SyncDetailCallback {
        fun onResult(result: SyncDetailResult)
    }

    interface ShareCallback {
        fun onShare(data: ShareResult?)
    }

    fun syncUnSync(sessionKey: SessionKey, api: QaApi?): Deferred<SyncUnSyncResult>
    /**
     * Only sessionKey and page have no default, so callers can name just the flags they need.
     */
    fun getOrSyncQAList(
        sessionKey: SessionKey,
        id: String? = null,
        startSendTimestamp: Long? = null,
        page: Int,
        refresh: Boolean = false,
        change: Boolean = false,
        withData: Boolean = false,
        options: QaSyncOptions? = null
    ): Deferred<QaListResult>

    fun syncDetail(
        sessionKey: SessionKey,
        qaId: String,
        handleOptions: HandleOptions?,
        callback: SyncDetailCallback?
    ): Deferred<SyncDetailResult>

    fun onSyncChange(message: ChatMessage, group: PaaGroup)

    fun share(
        sessionKey: String,
        content: String,
        page: String,
        callback: ShareCallback?
    ): Deferred<ShareResult?>

    /**
     * Returns QaListResult directly, not wrapped in Deferred as getOrSyncQAList does.
     */
    fun getQaList(sessionKey: SessionKey, page: Int): QaListResult

    /**
     * Returns nothing, so the caller gets no result or completion signal; status is nullable and
     * the network switch is optional.
     */
    fun updateStatus(
        sessionKey: SessionKey,
        items: List<String>,
        status: Boolean?,
        network: QcNetworkSwitch?
    )

    fun checkQaStatus(
        sessionKey: SessionKey,
        item: QaMessageItem?
    ): Deferred<Boolean>
}
