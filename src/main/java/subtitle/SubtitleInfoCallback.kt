/*
 * Sends one subtitle-info HTTP reply to SubtitleDownloadManager along with the owner and the
 * SubtitleInfo this callback was built with, so both error and data resolve against that info.
 */
package subtitle

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.alrivik.feature.clouddrive.CloudDriveHttpCallback

/**
 * Single-subtitle counterpart of the batch callback.
 */
internal class SubtitleInfoCallback(
    private val owner: SubtitleDownloadManager,
    private val info: SubtitleInfo
) : CloudDriveHttpCallback() {
    override fun onError(errorId: Int, errorMsg: String) {
        SubtitleDownloadManager.onDownloadInfoError(owner, errorId, errorMsg, info)
    }

    override fun onData(resp: String) {
        SubtitleDownloadManager.onDownloadInfoFinish(owner, resp, info)
    }
}
