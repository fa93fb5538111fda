package notify

import com.uc.framework.fileupdown.download.DownloadLog
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.framework.fileupdown.download.IFileDownloadManager
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager
import com.alrivik.feature.clouddrive.download.ShowToastRunnable
import com.alrivik.feature.clouddrive.push.CloudDownloadTaskHelper
import com.ucweb.common.util.thread.ThreadManager

/**
 * Adds the records of a cloud decompress download (task [taskId], saved under [downloadPath]) to
 * the current cloud drive download session once the download service is bound.
 */
class DownloadBatchTask(
    @Suppress("UNUSED_PARAMETER") helper: CloudDownloadTaskHelper,
    private val downloadPath: String,
    private val records: List<FileDownloadRecord>,
    private val taskId: String
) : CloudDownloadServiceManager.ServiceReadyListener {

    override fun onServiceReady(manager: IFileDownloadManager?) {
        try {
            manager!!.createTasks(CloudDriveHelper.getSessionId(), records)
        } catch (e: Exception) {
            DownloadLog.createLogger("DecompressDownload")
                .logErrorMsg("createTasks", e.toString(), "taskId", taskId, "path", downloadPath, "size", records.size)
            ThreadManager.post(ThreadManager.THREAD_UI, ShowToastRunnable("文件下载失败"))
        }
    }
}
