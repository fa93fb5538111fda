/*
 * Handles one subtitle-info request tracked under pendingKey. Both outcomes first remove the key
 * from the owner's pending set, then report an error or pass the reply on.
 */
package subtitle

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.alrivik.feature.clouddrive.CloudDriveHttpCallback
import com.ucweb.common.util.thread.ThreadManager
import org.json.JSONObject

internal class SubtitleRetryCallback(
    private val owner: SubtitleDownloadManager,
    private val pendingKey: String,
    retry: Boolean,
    private val info: SubtitleInfo,
    extra: String?
) : CloudDriveHttpCallback() {
    override fun onError(errorId: Int, errorMsg: String) {
        SubtitleDownloadManager.getPendingFids(owner).remove(pendingKey)
        SubtitleDownloadManager.onDownloadInfoError(owner, errorId, errorMsg, info)
    }

    override fun onData(resp: String) {
        SubtitleDownloadManager.getPendingFids(owner).remove(pendingKey)
        val root = JSONObject(resp)
        val status = root.optInt("status", 0)
        val code = root.optInt("code", -1)
        // Only a non-200 status together with code 21001 or 22001 goes to dispatchError. For
        // example, status 400 with 21001 does, but status 200 with 21001 does not. Missing fields
        // default to 0 and -1 and fall through to onDownloadInfoFinish.
        if (status != 200 && (code == 21001 || code == 22001)) {
            ThreadManager.post(2) { SubtitleDownloadManager.dispatchError(owner, pendingKey) }
            return
        }
        SubtitleDownloadManager.onDownloadInfoFinish(owner, resp, info)
    }
}
