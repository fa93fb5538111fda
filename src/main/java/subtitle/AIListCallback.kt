package subtitle

import com.alrivik.feature.clouddrive.CloudDriveHttpCallback
import subtitle4.SubtitleItem

/**
 * Routes the batch result to the owner's static handlers. Both paths receive the same item list.
 */
internal class AIListCallback(
    private val owner: DownloadTaskEntry,
    private val items: List<SubtitleItem>
) : CloudDriveHttpCallback() {
    override fun onError(errorId: Int, errorMsg: String) {
        DownloadTaskEntry.onBatchDownloadInfoError(owner, errorId, errorMsg, items)
    }

    override fun onData(resp: String) {
        DownloadTaskEntry.onBatchDownloadInfoFinish(owner, resp, items)
    }
}
