package com.bririlin.qc.core.qa

import com.bririlin.qc.api.QcQAUIState
import com.bririlin.qc.api.QcQAUnit
import com.bririlin.qc.service.QcSendKey
import com.bririlin.qc.service.send.QcQASendTask

/**
 * The core's writable side of a [QcQAUIState]: the session's list manager feeds it synced data
 * and binds it to the send task that answers it.
 */
interface QcMutableQAState : QcQAUIState {
    fun getRequestKey(): QcSendKey

    fun hasSendTask(): Boolean

    /** Applies [qa] when it is newer (or [allResource] is set); the result says what changed. */
    fun updateSyncData(qa: QcQAUnit, allResource: Boolean): QcUpdateResult

    fun updateSyncDataAndNotify(qa: QcQAUnit, forceRefresh: Boolean)

    fun updateFeedbackState(data: String?)

    /** Follows [sendTask] from now on; the result says what changed. */
    fun bindSendTask(sendTask: QcQASendTask): QcUpdateResult

    fun forceNotifySync()

    fun release()
}
