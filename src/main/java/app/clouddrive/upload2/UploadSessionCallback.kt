/*
 * Turns upload session events into a global JS event for the web page and keeps UploadSpeedTracker
 * in step for each record. Start and progress events create or update tracker entries; success,
 * failure, interruption, cancel, and a record's pause or suspend remove them, while a session-wide
 * pause or suspend drops the whole session. Every record event sends the record as JSON through
 * dispatchUploadState, which filters zero-speed state-1 updates; failures add fail_code and
 * fail_msg first.
 */
package app.clouddrive.upload2

import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.uc.framework.fileupdown.upload.UploadLog
import com.uc.framework.fileupdown.upload.session.FileUploadSession
import com.alrivik.feature.clouddrive.upload.FileUploadRecordHelper
import com.alrivik.feature.clouddrive.upload.UploadSpeedTracker
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.network.Network
import messaging.MessageCenter
import org.json.JSONObject
import uploadcallback.DefaultSessionCallback

class UploadSessionCallback(private val sessionId: String) : DefaultSessionCallback() {

    private val logger = UploadLog.createLogger("SimpleCallback", sessionId)

    /**
     * 以全局 JS 事件 clouddrive.onUploadStateChange 通知网页上传状态变更；
     * state 为 1 且速度不大于 0 时不通知。
     */
    private fun dispatchUploadState(data: JSONObject) {
        val state = data.optInt("state")
        val rate = data.optInt("speed")
        // Missing keys read as 0 through optInt, so a state-1 record with no speed field is also
        // dropped.
        if (state == 1 && rate <= 0) return
        logger.info("notifyToWeb", "data", data.toString())
        MessageCenter.getInstance().sendMessage(
            MessageDef.MSG_SEND_GLOBAL_JS_EVENT,
            0, 0,
            hashMapOf(
                "event_name" to "clouddrive.onUploadStateChange",
                "event_params" to data
            )
        )
    }

    override fun onStart(record: FileUploadRecord) {
        logger.trace(record, "onStart", "state", record.state)
        UploadSpeedTracker.ensureRecord(sessionId, record.getRecordId())
        dispatchUploadState(FileUploadRecordHelper.toJsonObject(record))
    }

    override fun onStartUpload(record: FileUploadRecord) {
        logger.trace(record, "onStartUpload", "state", record.state)
        UploadSpeedTracker.updateRecord(
            sessionId, record.getRecordId(), record.getUploadedSize(), record.getTotalSize()
        )
        dispatchUploadState(FileUploadRecordHelper.toJsonObject(record))
    }

    override fun onProgress(record: FileUploadRecord, uploadedBytes: Long, totalBytes: Long) {
        val stat = UploadSpeedTracker.updateRecord(sessionId, record.getRecordId(), uploadedBytes, totalBytes)
        // Progress is sent when the tracker returns a stat, or once the upload reaches its total,
        // so the completed amount is still sent when the stat is null, e.g. 100 of 100 bytes.
        if (stat != null || uploadedBytes >= totalBytes) {
            dispatchUploadState(FileUploadRecordHelper.toJsonObject(record))
        }
    }

    override fun onFailure(record: FileUploadRecord, errorCode: Int, errorMsg: String) {
        UploadSpeedTracker.removeRecord(sessionId, record.getRecordId())
        val data = FileUploadRecordHelper.toJsonObject(record)
        var finalCode = errorCode
        // Codes 90012 and 90013 pass through unchanged; any other code becomes -10004 when the
        // device is offline, else -10006 when it is zero or negative. For example, -1 while online
        // gives -10006, and 500 while online stays 500.
        when (errorCode) {
            90012,
            90013 -> {}
            else -> {
                if (!Network.isConnected()) {
                    finalCode = -10004
                } else if (errorCode <= 0) {
                    finalCode = -10006
                }
            }
        }
        data.put("fail_code", finalCode)
        data.put("fail_msg", errorMsg)
        dispatchUploadState(data)
    }

    override fun onSuccess(record: FileUploadRecord) {
        UploadSpeedTracker.removeRecord(sessionId, record.getRecordId())
        dispatchUploadState(FileUploadRecordHelper.toJsonObject(record))
    }

    override fun onInterrupted(record: FileUploadRecord, errorCode: Int, errorMsg: String) {
        UploadSpeedTracker.removeRecord(sessionId, record.getRecordId())
        dispatchUploadState(FileUploadRecordHelper.toJsonObject(record))
    }

    override fun onCancel(record: FileUploadRecord) {
        UploadSpeedTracker.removeRecord(sessionId, record.getRecordId())
        dispatchUploadState(FileUploadRecordHelper.toJsonObject(record))
    }

    override fun onSessionStateChanged(sessionState: Int) {
        if (sessionState == FileUploadSession.SessionState.PauseAll.code()
            || sessionState == FileUploadSession.SessionState.Suspend.code()) {
            // Only PauseAll and Suspend clear the session's tracker entries; other session states
            // leave them.
            UploadSpeedTracker.removeSession(sessionId)
        }
    }

    override fun onStateChanged(record: FileUploadRecord) {
        dispatchUploadState(FileUploadRecordHelper.toJsonObject(record))
        // Paused or suspended records leave the tracker; other state changes only notify the page.
        if (record.getState() == FileUploadRecord.State.Pause || record.getState() == FileUploadRecord.State.Suspend) {
            UploadSpeedTracker.removeRecord(sessionId, record.getRecordId())
        }
    }

}
