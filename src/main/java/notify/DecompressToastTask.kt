package notify

import com.alrivik.feature.clouddrive.push.CloudDriveRMBMessageData
import com.alrivik.ui.toast.ToastManager

/**
 * Tells the user that the cloud decompress of [fid] finished (in the background, outside the
 * private space): the archive was unpacked into a folder beside it. [prefix] is the free-trial
 * note or empty; the "查看" button opens the cloud drive (see [SaveSuccessClickAction]).
 */
class DecompressToastTask(
    @Suppress("UNUSED_PARAMETER") fid: String?,
    private val prefix: String,
    private val data: CloudDriveRMBMessageData
) : Runnable {

    override fun run() {
        ToastManager.getInstance().showClickableToast(
            prefix + "已解压至同目录文件夹下", "查看", 2000,
            SaveSuccessClickAction(data)
        )
    }
}
