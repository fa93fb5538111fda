package app.chat.model

import app.chat.element.QcQaBean
import com.bririlin.qc.net.task.msg.MsgDetailResponse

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
}
