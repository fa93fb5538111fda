package app.chat.model

import app.chat.element.QcQaBean
import com.bririlin.qc.net.task.msg.MsgDetailResponse
import kotlinx.coroutines.Deferred

/**
 * The QA list service: it syncs the detail of a QA from the server and reports each sync through
 * a [SyncDetailCallback].
 */
interface QaService : MsgShareFileService {

    /**
     * The outcome of one detail sync: whether it succeeded and changed the stored QA, the QA as
     * stored afterwards, and the server's response. Either may be missing.
     */
    data class SyncDetailResult(
        val success: Boolean,
        val change: Boolean,
        val data: QcQaBean?,
        val response: MsgDetailResponse?,
    )

    /** Told the outcome of each detail sync. */
    interface SyncDetailCallback {
        fun onSyncDetail(result: SyncDetailResult)
    }

    /** Syncs the detail of the QA [qaId] from the server; [callback], when given, hears the outcome too. */
    fun syncDetail(
        sessionKey: SessionKey,
        qaId: String,
        handleOptions: HandleOptions?,
        callback: SyncDetailCallback?,
    ): Deferred<SyncDetailResult>

    /**
     * Sends the session's QAs deleted here but not yet on the server to the server's delete;
     * the result lists them and tells whether the store changed.
     */
    fun syncUnSync(sessionKey: SessionKey, api: app.qa.QaSyncApi.QaApi?): Deferred<app.qa.QaSyncApi.SyncUnSyncResult>

    /**
     * A page of [pageSize] QAs of the session at [pos] (a topicId) or [timestamp], from the newest
     * when both are null. [ascending] pages toward newer QAs; otherwise toward older ones, newest
     * first. [clearMsg] is set when the page replaces the whole list (a jump).
     */
    fun getOrSyncQAList(
        sessionKey: SessionKey,
        pos: String? = null,
        timestamp: Long? = null,
        pageSize: Int,
        clearMsg: Boolean = false,
        ascending: Boolean = false,
    ): Deferred<app.qa.QaListResult>

    /** The newest [limit] locally stored QAs of the session, read on the calling thread; no sync with the server. */
    fun querySingleQa(sessionKey: SessionKey, limit: Int): QAListResult

    /**
     * Writes [message] onto the session's stored QAs in the biz's repo scope; null writes nothing
     * (the save-last-only sync passes null). The result tells whether anything was written.
     */
    fun updateMessage(sessionKey: SessionKey, message: QcQaBean?): Deferred<Boolean>
}
