/*
 * Routes a batch subtitle-info HTTP reply to SubtitleDownloadManager with the owner and item list
 * captured at construction, so both outcomes resolve against that batch.
 */
package subtitle

import com.alrivik.feature.clouddrive.CloudDriveHttpCallback
import subtitle4.SubtitleItem

internal class AIListCallback(
    private val owner: SubtitleDownloadManager,
    private val items: MutableList<SubtitleItem>
) : CloudDriveHttpCallback() {
    override fun onError(errorId: Int, errorMsg: String) {
        SubtitleDownloadManager.onBatchDownloadInfoError(owner, errorId, errorMsg, items)
    }

    override fun onData(resp: String) {
        SubtitleDownloadManager.onBatchDownloadInfoFinish(owner, resp, items)
    }
}
