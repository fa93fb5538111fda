package subtitle

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.alrivik.feature.clouddrive.CloudDriveHttpCallback

/**
 * Single-subtitle counterpart of the batch callback. A null info is passed through unchanged.
 */
internal class SubtitleInfoCallback(
    private val owner: DownloadTaskEntry,
    private val info: SubtitleInfo?
) : CloudDriveHttpCallback() {
    override fun onError(errorId: Int, errorMsg: String) {
        DownloadTaskEntry.onDownloadInfoError(owner, errorId, errorMsg, info)
    }

    override fun onData(resp: String) {
        DownloadTaskEntry.onDownloadInfoFinish(owner, resp, info)
    }
}
