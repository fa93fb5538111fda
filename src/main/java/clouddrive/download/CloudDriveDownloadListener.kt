/*
 * Forwards download events from the cloud drive downloader to GroupUpDownManager as JSON strings.
 * Record callbacks pass their JSON through one throttle. Session changes are sent directly, with a
 * pause_code added for suspended or fully paused sessions.
 */
package clouddrive.download

import com.elmeza.group.updown.GroupUpDownManager
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.framework.fileupdown.download.session.FileDownloadSession
import com.alrivik.feature.clouddrive.download.CloudDriveDownloadCallback
import com.alrivik.feature.clouddrive.download.CloudDriveDownloadHelper
import org.json.JSONException
import org.json.JSONObject

class CloudDriveDownloadListener : CloudDriveDownloadCallback {
    private var lastReportTime = 0L

    // Updates with state 1 are throttled to at most one per 500 ms
    private fun reportState(json: JSONObject) {
        val jsonString = json.toString()
        if (json.optInt("state") == 1 &&
            System.currentTimeMillis() - lastReportTime < 500) {
            return
        }
        // The clock resets only when a report is forwarded, and every forwarded report resets it.
        // After one at 1000 ms, a state-1 update at 1300 is dropped and one at 1600 is sent.
        lastReportTime = System.currentTimeMillis()
        GroupUpDownManager.getInstance().notifyRecordState(jsonString)
    }

    override fun onSessionStateChanged(state: Int) {
        val json = JSONObject()
        // Suspend types 1, 2 and 3 map to pause codes 3, 2 and 4, and any other type to -1.
        // PauseAll sends 1, and other states send an empty object.
        if (state == FileDownloadSession.SessionState.Suspend.code()) {
            val type = CloudDriveDownloadHelper.getInstance().getSuspendType()
            var pauseCode = -1
            when(type){
                1 -> pauseCode = 3
                2 -> pauseCode = 2
                3 -> pauseCode = 4
            }
            try {
                json.put("pause_code",pauseCode)
            }catch (e: JSONException){}
        }else if (state == FileDownloadSession.SessionState.PauseAll.code()){
            try {
                json.put("pause_code",1)
            }catch (e: JSONException){}
        }
        GroupUpDownManager.getInstance().notifySessionState(state, json.toString())
    }

    override fun onRecordRemoved(recordId: String) {
        // Empty ids are not forwarded.
        if (recordId.isNotEmpty()) {
            GroupUpDownManager.getInstance().removeRecord(recordId)
        }
    }

    override fun onRecordStateChanged(subRecord: FileDownloadRecord?, processJson: JSONObject?) {
        // Callbacks with null JSON send nothing.
        if (processJson != null) {
            reportState(processJson)
        }
    }

    override fun onRecordProgress(subRecord: FileDownloadRecord?, processJson: JSONObject?) {
        if (processJson != null) {
            reportState(processJson)
        }
    }

    override fun onRecordCompleted(subRecord: FileDownloadRecord?, processJson: JSONObject?) {
        if (processJson != null) {
            reportState(processJson)
        }
    }

    override fun onRecordFailed(
        fileDownloadRecord: FileDownloadRecord?,
        retryCount: Int,
        jsonKey: String?,
        tempListStr: JSONObject?
    ) {
        // Failures forward only their JSON; the record, retry count and key are not passed on.
        if (tempListStr != null) {
            reportState(tempListStr)
        }
    }
}
