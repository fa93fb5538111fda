package notify

import android.webkit.ValueCallback
import com.alrivik.feature.clouddrive.push.CloudDownloadTaskHelper
import com.ucweb.common.util.thread.ThreadManager

/**
 * Storage permission answer for downloading the result of a cloud decompress: once granted, the
 * download task of [fid] is requested off the main thread; a refusal downloads nothing.
 */
class DecompressPermissionCallback(
    private val helper: CloudDownloadTaskHelper,
    private val fid: String
) : ValueCallback<Boolean> {

    override fun onReceiveValue(granted: Boolean?) {
        if (granted == true) {
            ThreadManager.post(0) { CloudDownloadTaskHelper.requestTaskId(helper, fid) }
        }
    }
}
