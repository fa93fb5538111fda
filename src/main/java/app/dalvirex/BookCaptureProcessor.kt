package app.dalvirex

import app.downloader.TaskInfo
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2
import videotask.VideoCacheTask

/**
 * A download page task (a video cache task or a download list entry) as the download
 * notification shows it. Neither kind of task keeps a speed, so the speed is 0.
 */
class BookCaptureProcessor private constructor(
    private val url: String,
    private val soFarBytes: Long,
    private val totalBytes: Long,
    private val id: Long,
) : TaskInfo {

    constructor(task: VideoCacheTask) : this(task.url.orEmpty(), task.currentSize, task.totalSize, task.taskId)

    constructor(task: DownloadTask2) : this(task.downloadUrl.orEmpty(), task.downloadedBytes, task.totalBytes, task.taskId)

    override fun getUrl(): String = url

    override fun getSoFarBytes(): Long = soFarBytes

    override fun getTotalBytes(): Long = totalBytes

    override fun getId(): Long = id

    override fun getSpeed(): Long = 0L
}
