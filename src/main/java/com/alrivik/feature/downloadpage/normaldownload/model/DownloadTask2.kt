/*
 * Puts ordinary downloader tasks and video cache tasks behind one type so list and stats code can
 * read status, sizes, URLs and cloud options without knowing the task kind. The companion
 * factories wrap a task in NormalTaskWrapper or VideoTaskWrapper. Each wrapper reads the task's
 * own fields and asks NormalDownloadManager or VideoCacheManager whether an action is allowed.
 * Both wrappers pass a null delegate, so any member a wrapper does not override returns the base
 * default; for example, a video task is never waiting and has speed 0. toStatsMap builds a report
 * map from these getters.
 */
package com.alrivik.feature.downloadpage.normaldownload.model

import android.text.TextUtils
import com.uc.sdk.cms.CMSService
import com.alrivik.base.system.DeviceInfo3
import com.alrivik.feature.clouddrive.CloudDriveConfig
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.downloadpage.normaldownload.NormalDownloadManager
import com.alrivik.feature.downloadpage.videocache.VideoCacheManager
import com.ucweb.common.util.network.URLUtil
import app.download.DownloadEntryConfigs
import app.download.TaskFormatResolver
import app.downloader.DownloadTask2 as DownloaderTask
import com.uc.quark.QuarkDownloader
import mediatype.MediaTypeUtil
import util.StringUtils2
import codec.UrlEncoder
import videotask.VideoCacheTask

/**
 * Unified download task abstraction over [DownloaderTask] and [VideoCacheTask].
 *
 * Every getter of the base class forwards to the delegate task when one is set and
 * falls back to a default value otherwise; the wrappers override them.
 */
abstract class DownloadTask2 protected constructor(private val delegate: DownloadTask2?) {

    /** Cached result of [format] when forwarding to the delegate. */
    private var formatCache: String = ""

    // ===== Unified lifecycle properties (override in subclasses) =====

    open val isFailed: Boolean get() = delegate?.isFailed ?: false
    /**
     * Both wrappers construct the base with a null delegate, so for them these forwarding getters
     * only supply defaults (false, null, -1 or 0) for members they leave un-overridden.
     */
    open val isLordeRa: Boolean get() = delegate?.isLordeRa ?: false
    open val isPaused: Boolean get() = delegate?.isPaused ?: false
    open val isRemovable: Boolean get() = delegate?.isRemovable ?: false
    open fun canRetry(): Boolean = delegate?.canRetry() ?: false
    open fun canResume(): Boolean = delegate?.canResume() ?: false
    open val isResumable: Boolean get() = delegate?.isResumable ?: false
    open val isConverting: Boolean get() = delegate?.isConverting ?: false
    open val isCloudSaveAvailable: Boolean get() = delegate?.isCloudSaveAvailable ?: false
    open val isInstantCloudSave: Boolean get() = delegate?.isInstantCloudSave ?: false
    open val savePath: String? get() = delegate?.savePath
    /**
     * Without a delegate both times are -1, while VideoTaskWrapper uses 0 for an unfinished task,
     * so callers see different sentinels by kind.
     */
    open val completeTime: Long get() = delegate?.completeTime ?: -1L
    open val createTime: Long get() = delegate?.createTime ?: -1L
    /**
     * Only a non-empty delegate format is cached: an empty result is fetched again on the next
     * read, and a cached value is never cleared.
     */
    open val format: String
        get() {
            val d = delegate ?: return ""
            if (StringUtils2.isEmpty(formatCache)) {
                formatCache = d.format
            }
            return formatCache
        }
    /**
     * These flags live on the wrapper instance and are not forwarded, so a fresh wrapper for the
     * same task starts with them all false.
     */
    var isSelected: Boolean = false
    var isEnabled: Boolean = false
    var isMarked: Boolean = false
    /** False for a task whose url an earlier task of the list already has (a repeated download). */
    var isUnique: Boolean = true

    /** 任务 ID */
    open val taskId: Long get() = delegate?.taskId ?: -1L

    /** 页面 URL */
    open val pageUrl: String? get() = delegate?.pageUrl

    /** 源 URL */
    open val sourceUrl: String? get() = delegate?.sourceUrl

    /** 下载进度 */
    open val progress: Float get() = delegate?.progress ?: -1f

    /** 已下载字节数 */
    open val downloadedBytes: Long get() = delegate?.downloadedBytes ?: -1L

    /** 文件大小 */
    open val fileSize: Long get() = delegate?.fileSize ?: -1L

    /** 统计与上报用 entry（普通任务来自 headers，视频任务固定 "quark_web"） */
    open val entry: String? get() = delegate?.entry

    /** 是否完成 */
    open val isCompleted: Boolean get() = delegate?.isCompleted ?: false

    /** 是否正在运行 */
    open val isRunning: Boolean get() = delegate?.isRunning ?: false

    /** 是否下载中 */
    open val isDownloading: Boolean get() = delegate?.isDownloading ?: false

    /** 是否排队等待中（已加入，尚未开始传输） */
    open val isWaiting: Boolean get() = delegate?.isWaiting ?: false

    /** 当前下载速度（字节/秒），不可知时为 0 */
    open val speed: Long get() = delegate?.speed ?: 0L

    /** 是否可上传到网盘 */
    open fun canUploadToCloud(): Boolean = delegate?.canUploadToCloud() ?: true

    /** 是否可打开 */
    open fun isOpenable(): Boolean = delegate?.isOpenable() ?: false

    /** 是否 Apollo 任务 */
    open fun isApolloTask(): Boolean = delegate?.isApolloTask() ?: false

    // Generic accessors
    open val fileName: String? get() = delegate?.fileName
    /**
     * Like fileSize and taskId, this is -1 when no delegate is set.
     */
    open val totalBytes: Long get() = delegate?.totalBytes ?: -1L
    open val downloadUrl: String? get() = delegate?.downloadUrl

    /** Full path of the downloaded file. */
    open fun getFilePath(): String? = delegate?.getFilePath()

    /** Returns the underlying typed task object, or null if type mismatch. */
    open fun <T> getWrappedTask(clazz: Class<T>): T? = delegate?.getWrappedTask(clazz)

    /**
     * With no delegate only the same instance is equal; otherwise the delegate itself is compared
     * with other, not with other's delegate.
     */
    override fun equals(other: Any?): Boolean {
        val d = delegate ?: return this === other
        return d.equals(other)
    }

    /**
     * Every delegate-less instance that does not override this hashes to -1, which stays
     * consistent with identity equality.
     */
    override fun hashCode(): Int = delegate?.hashCode() ?: -1

    /** 生成单任务上报 map */
    fun toStatsMap(): Map<String, String?> {
        val map = HashMap<String, String?>()
        // format is read once so format_type and download_file_type come from the same value,
        // which matters because NormalTaskWrapper resolves the format anew on each read.
        val formatType = format
        map["format_type"] = formatType
        // The id is the device utdid joined with the task id by a dash, e.g. "<utdid>-42" for
        // taskId 42.
        map["task_id"] = "${DeviceInfo3.INSTANCE.getUtdid()}-$taskId"
        map["file_name"] = fileName
        map["download_file_type"] = CloudDriveStats.getDownloadFileType(formatType)
        map["instant_cloudsave"] = if (isInstantCloudSave) "true" else "false"
        map["download_mode"] = if (isLordeRa) "fast_download" else "normal"
        // VideoTaskWrapper reports "apollo" only for type 3; NormalTaskWrapper always reports
        // "quark_dm".
        map["downloader"] = if (isApolloTask()) "apollo" else "quark_dm"
        map["entry"] = entry
        val url = pageUrl
        val downUrl = downloadUrl
        // Hosts are taken from the raw URLs before encoding; a null or host-less URL gives an
        // empty host value.
        val host = URLUtil.getHost(url)
        val downHost = URLUtil.getHost(downUrl)
        // A null URL becomes an empty string and a non-null one is URL-encoded, so neither
        // down_url nor url is ever null.
        map["down_url"] = if (downUrl == null) "" else UrlEncoder.encode(downUrl)
        map["down_host"] = downHost ?: ""
        map["url"] = if (url == null) "" else UrlEncoder.encode(url)
        map["host"] = host ?: ""
        // Common params go in last, so a key they share with the task fields overwrites the task's
        // value.
        map.putAll(CloudDriveStats.getCommonParams())
        return map
    }

    /** 普通下载任务 wrapper */
    class NormalTaskWrapper internal constructor(private val task: DownloaderTask) : DownloadTask2(null) {
        override val taskId: Long get() = task.getId().toLong()
        override val pageUrl: String? get() = task.getPageUrl()
        /**
         * sourceUrl comes from the task's getMessage(), while downloadUrl below comes from
         * getUrl().
         */
        override val sourceUrl: String? get() = task.getMessage()
        /**
         * This returns 0 while the total is zero or negative, which avoids dividing by zero.
         * For example, 512 / 2048 gives 0.25.
         */
        override val progress: Float get() = if (task.totalBytes <= 0) 0f else task.soFarBytes.toFloat() / task.totalBytes.toFloat()
        override val downloadedBytes: Long get() = task.soFarBytes
        override val fileSize: Long get() = task.totalBytes
        override val isCompleted: Boolean get() = task.getStatus() == -3
        /**
         * Status 1 counts as running here and also as waiting below, so a waiting task is reported
         * as both.
         */
        override val isRunning: Boolean get() = task.getStatus() == 2
            || task.getStatus() == 1
            || task.getStatus() == 6
        override val isDownloading: Boolean get() = task.getStatus() == 3
        override val isWaiting: Boolean get() = task.getStatus() == 1
        /**
         * Speed is only known for a QuarkDownloader.Task; any other task implementation reports 0.
         */
        override val speed: Long get() = (task as? QuarkDownloader.Task)?.speed ?: 0L
        override fun isApolloTask(): Boolean = false

        override val entry: String get() {
            val headers = task.getHeaders()
            // A missing or blank "entry" header falls back to "quark_web", e.g. a header of "  "
            // yields "quark_web".
            return headers?.get("entry")?.ifBlank { null } ?: "quark_web"
        }

        override val isFailed: Boolean get() = task.getStatus() == -1
            || task.getStatus() == 5
        override val isLordeRa: Boolean
            get() = if (task == null) false else !TextUtils.isEmpty(task.eTag)
        override val isPaused: Boolean get() = task.getStatus() == -2
            || task.getStatus() == -5
        /**
         * Removal and resume both use the manager's isActionable check, so they are always true or
         * false together.
         */
        override val isRemovable: Boolean get() = NormalDownloadManager.getInstance().isActionable(task)
        override fun canRetry(): Boolean = NormalDownloadManager.getInstance().canRetry(task)
        override fun canResume(): Boolean = NormalDownloadManager.getInstance().isActionable(task)
        override val isResumable: Boolean get() = task.isPending()
        override val isConverting: Boolean get() = false
        override val isCloudSaveAvailable: Boolean
            get() {
                // The CMS switch defaults to "0" when unset; only the exact value "1" hides cloud
                // save, whatever the task state.
                val forceHide = "1" == CMSService.getInstance().getParamConfig("force_hide_dl_list_cloud_fast_down", "0")
                if (forceHide) {
                    return false
                }
                return isInstantCloudSave || CloudDriveConfig.isCloudDownloadEnabled()
            }
        override fun canUploadToCloud(): Boolean {
            // A null list of blocked functions means nothing is blocked, so upload is allowed.
            val functions = DownloadEntryConfigs.getBlockFunctions(this)
            return !(functions?.contains("上传到网盘") ?: false)
        }
        /**
         * Instant cloud save is true only when the retry count is exactly 1.
         */
        override val isInstantCloudSave: Boolean get() = task.getRetryCount() == 1
        override val savePath: String? get() = task.getDirectory()
        override val completeTime: Long get() = task.getStartOffset()
        override val createTime: Long get() = task.getCurrentTime()
        /**
         * Resolved on every read, because the base format cache only works through a delegate.
         */
        override val format: String get() = TaskFormatResolver.resolve(task)
        override val fileName: String? get() = task.getFileName()
        override val totalBytes: Long get() = task.getTotalBytes()
        override val downloadUrl: String? get() = task.getUrl()
        override fun getFilePath(): String? = task.getTargetPath()

        override fun isOpenable(): Boolean = NormalDownloadManager.getInstance().isOpenable(task)

        @Suppress("UNCHECKED_CAST")
        override fun <T> getWrappedTask(clazz: Class<T>): T? {
            // The class must be exactly the downloader task class; a supertype or subclass Class
            // gives null.
            if (DownloaderTask::class.java === clazz) {
                return task as T
            }
            return null
        }

        override fun equals(other: Any?): Boolean {
            // Equality is by taskId and only among NormalTaskWrapper instances, so a video wrapper
            // with the same id is not equal.
            val that = other as? NormalTaskWrapper ?: return false
            return that.taskId == taskId
        }

        /**
         * The Long id is truncated to Int; equal ids still hash equally, so this agrees with
         * equals.
         */
        override fun hashCode(): Int = taskId.toInt()
    }

    /** 视频缓存任务 wrapper */
    class VideoTaskWrapper internal constructor(private val task: VideoCacheTask) : DownloadTask2(null) {
        override val taskId: Long get() = task.taskId()
        override val pageUrl: String? get() = task.pageUrl()
        override val sourceUrl: String? get() = task.sourceUrl()
        override val downloadUrl: String? get() = task.downloadUrl()
        override fun getFilePath(): String? = task.getFilePath()
        /**
         * Type 1 uses segments, e.g. 3 of 12 gives 0.25; type 2 gives progressMs / 1000, e.g. 1500
         * gives 1.5; other types use bytes, with 0 when the total is not positive.
         */
        override val progress: Float get() = when (task.type()) {
            1 -> {
                if (task.totalSegments() <= 0L) 0f
                else task.doneSegments().toFloat() / task.totalSegments().toFloat()
            }
            2 -> task.progressMs() / 1000f
            else -> if (task.totalBytes() <= 0) 0f
            else task.downloadedBytes().toFloat() / task.totalBytes().toFloat()
        }
        override val downloadedBytes: Long get() = task.downloadedBytes()
        /**
         * Apollo sizes are used as they are, and others are multiplied by 1024, e.g. 2048 becomes
         * 2,097,152.
         */
        override val fileSize: Long get() = if (isApolloTask()) task.fileSize() else task.fileSize() * 1024L
        /**
         * Status checks compare whole strings, so any status not listed here makes every one of
         * these checks false.
         */
        override val isCompleted: Boolean get() = TextUtils.equals(task.status(), "ts_successed")
        override val isRunning: Boolean get() = TextUtils.equals(task.status(), "init")
        override val isDownloading: Boolean get() = TextUtils.equals(task.status(), "ts_downloading")
        /**
         * Type 3 marks an Apollo task; in progress above it falls into the byte-ratio branch.
         */
        override fun isApolloTask(): Boolean = task.type() == 3

        override val entry: String get() = "quark_web"

        /**
         * True when the task has a non-empty local path.
         */
        override val isLordeRa: Boolean
            get() = !TextUtils.isEmpty(task.localPath())
        /**
         * Either of the two failure status strings marks the task failed.
         */
        override val isFailed: Boolean get() = TextUtils.equals(task.status(), "ts_failed")
            || TextUtils.equals(task.status(), "meata_data_failed")
        override val isPaused: Boolean get() = TextUtils.equals(task.status(), "ts_paused")
        override val isRemovable: Boolean get() = VideoCacheManager.getInstance().isRemovable(task)
        override fun canRetry(): Boolean = VideoCacheManager.getInstance().canRetry(task)
        override fun canResume(): Boolean = VideoCacheManager.getInstance().canResume(task)
        /**
         * Always true here; whether a resume is actually allowed is decided by canResume through
         * VideoCacheManager.
         */
        override val isResumable: Boolean get() = true
        override val isConverting: Boolean get() = TextUtils.equals(task.status(), "convert_started")
        override val isCloudSaveAvailable: Boolean
            get() {
                val forceHide = "1" == CMSService.getInstance().getParamConfig("force_hide_dl_list_cloud_fast_down", "0")
                if (forceHide) {
                    return false
                }
                return isInstantCloudSave || CloudDriveConfig.isCloudDownloadEnabled()
            }
        /**
         * cloudState -1 blocks upload, 1 also means instant cloud save, and any other value allows
         * upload without instant save.
         */
        override fun canUploadToCloud(): Boolean = task.cloudState() != -1
        override val isInstantCloudSave: Boolean get() = task.cloudState() == 1
        override val savePath: String? get() = task.savePath()
        override val completeTime: Long get() {
            // An unfinished task, or a finished one with no complete date, reports 0.
            if (!isCompleted) return 0L
            return task.completeDate()?.time ?: 0L
        }
        override val createTime: Long get() = task.createTime()
        override val format: String
            get() {
                val f = MediaTypeUtil.extractFormat(task.sourceUrl())
                // When no format can be taken from the source URL, "m3u8" is assumed.
                return if (StringUtils2.isEmpty(f)) "m3u8" else f
            }
        override val fileName: String? get() = task.fileName()
        override val totalBytes: Long get() = task.totalBytes()

        override fun isOpenable(): Boolean = VideoCacheManager.getInstance().isOpenable(task)

        @Suppress("UNCHECKED_CAST")
        override fun <T> getWrappedTask(clazz: Class<T>): T? {
            // Same exact-class rule as the normal wrapper, here for VideoCacheTask.
            if (VideoCacheTask::class.java === clazz) {
                return task as T
            }
            return null
        }

        override fun equals(other: Any?): Boolean {
            // Equal only to another VideoTaskWrapper with the same taskId.
            val that = other as? VideoTaskWrapper ?: return false
            return that.taskId == taskId
        }

        override fun hashCode(): Int = taskId.toInt()
    }

    companion object {
        @JvmStatic
        fun ofNormalTask(task: DownloaderTask): DownloadTask2 = NormalTaskWrapper(task)

        @JvmStatic
        fun ofVideoTask(task: VideoCacheTask): DownloadTask2 = VideoTaskWrapper(task)
    }
}
