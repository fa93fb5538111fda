package app.download2

import android.text.TextUtils
import app.download.ApolloDownloadService as ApolloDownloader
import app.download.DownloadTaskInfo
import com.uc.base.module.service.ServiceLocator
import com.uc.framework.fileupdown.download.DownloadLog
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.framework.fileupdown.download.adapter.IFileDownloadInterface
import com.uc.framework.fileupdown.download.adapter.IFileDownloadInterface.DownloadStatus
import com.uc.framework.fileupdown.download.adapter.apollo.export.ApolloMediaDlState
import com.uc.framework.fileupdown.download.adapter.apollo.model.IpRaceCallbackReason
import com.uc.framework.fileupdown.download.adapter.apollo.model.SwitchSourceReason
import com.uc.framework.fileupdown.download.session.FileDownloadSession
import apollo.ApolloDownloadService
import downloadapi.DownloadCallback
import downloadapi.DownloadConfig
import downloadapi.DownloadService
import filetransfer.AiFullscreenDetectedResult as DownloadInfo
import filetransfer.BackupStats as DownloadListener
import filetransfer.BackupDeviceStore as DownloadSession
import filetransfer.AppRuntime as IpRaceListener
import app.util.sort.FileDownloadExecutor
import hashing.HashHelper
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import org.json.JSONException
import org.json.JSONObject
import switchsource.DownloadStatusInfo
import switchsource.SwitchSourceResult

/**
 * 基于 Apollo 的文件下载实现。
 *
 */
class ApolloFileDownloader(session: DownloadSession?) : IFileDownloadInterface, DownloadCallback {

    /**
     * Tagged logger for the event and info records written by createDownloader,
     * handleDownloadEvent, the storage check and the callbacks.
     */
    private val logger: DownloadLog.DownloadLogger = DownloadLog.createLogger("ApolloFileDownloadImpl")

    /**
     * 下载会话。
     */
    private val session: DownloadSession? = session

    /**
     * 下载事件侦听器。
     */
    private var listener: DownloadListener? = null

    /**
     * Receives only IP race callbacks and is set through setListener. It is kept apart from the
     * session listener, which gets every other event, so unbind does not clear it.
     */
    private var ipRaceListener: IpRaceListener? = null

    /**
     * 下载任务映射表。
     */
    private val downloaders: ConcurrentHashMap<String, DownloadService> = ConcurrentHashMap<String, DownloadService>()

    /**
     * Passing null here turns off IP race forwarding in onIpRaceCallback.
     */
    override fun setListener(listener: IpRaceListener?) {
        ipRaceListener = listener
    }

    /**
     * 返回下载信息。
     *
     * @param record  文件下载记录。
     * @return         下载信息。
     */
    override fun getDownloadInfo(record: FileDownloadRecord): SpeedDetail? {
        // The map is scanned instead of looked up by key, and each task is matched on the record
        // id stored in its own config. The first match's speed detail is returned, and null is
        // returned when no live task matches.
        synchronized(downloaders) {
            val values = downloaders.values
            for (task in values) {
                if (task != null && TextUtils.equals(record.getRecordId(), task.getConfig().recordId)) {
                    return task.getSpeedDetail()
                }
            }
        }

        return null
    }

    /**
     * 以自动决定的连接数开始下载任务。
     */
    override fun submitTask(record: FileDownloadRecord): Boolean {
        // -1 is not positive, so when a new task has to be created, createDownloader derives the
        // connection count itself. An existing task keeps the count it was built with.
        return startTask(record, -1)
    }

    /**
     * 添加并开始下载任务。
     *
     * @param record         文件下载记录。
     * @param maxConnections 最大连接数。（如果不大于0则自动决定连接数）
     */
    override fun startTask(record: FileDownloadRecord, maxConnections: Int): Boolean {
        val task: DownloadService?
        synchronized(downloaders) {
            val taskId = record.recordId
            task = downloaders[taskId]
            // A new task gets this object as its callback and is put in the map before the storage
            // check. The check removes and releases it when space is short, so a failed start
            // leaves nothing behind in the map.
            if (task == null) {
                // Resume support is decided from the file name and content type, and it is fixed
                // in the config only when the task is created.
                val resume: Boolean = ServiceLocator.get(ApolloDownloadService::class.java).supportsResume(record.fileName, record.contentType)
                val task = createDownloader(record, this, resume, maxConnections)
                downloaders[taskId] = task
                // On failure the check has already sent error event 4 to the listener and released
                // the task, so false is returned without starting.
                if (!checkStorageAvailable(record, task)) {
                    return false
                }
                // The start call is made while the map lock is still held, so startTask and
                // updateProgress on the same record cannot interleave.
                task.start()
            } else {
                if (!checkStorageAvailable(record, task)) {
                    return false
                }
                // An existing task, for example one paused by pauseTask, is restarted as it is and
                // is not rebuilt from the possibly changed record.
                task.start()
            }
        }
        // true only means a start was requested. Progress, completion and errors arrive later
        // through onDownloadEvent.
        return true
    }


    /**
     * 用记录中的 Cookie 与 URL 更新对应的下载任务。
     *
     * @param record          文件下载记录。
     */
    override fun updateProgress(record: FileDownloadRecord, downloadedSize: Long) {
        // The record's current cookie and URL, along with the given downloaded size, are handed to
        // the task's switchSource. A record with no live task is ignored.
        synchronized(downloaders) {
            val task: DownloadService? = downloaders[record.recordId]
            if (task != null) {
                task.switchSource(record.cookie, record.url, downloadedSize)
            }
        }
    }

    /**
     * 设置下载会话侦听器。
     *
     * @param listener 下载会话侦听器。
     */
    override fun setSessionListener(listener: DownloadListener?) {
        this.listener = listener
    }

    /**
     * 暂停下载任务。
     *
     * @param record 文件下载记录。
     */
    override fun pauseTask(record: FileDownloadRecord) {
        // Stopping keeps the task in the map, so a later startTask restarts the same
        // DownloadService instead of creating a new one.
        val task: DownloadService? = downloaders[record.recordId]
        if (task != null) {
            task.stop()
        }
    }

    /**
     * 删除下载任务。
     *
     * @param record     文件下载记录。
     * @param deleteFile 是否删除文件。
     */
    override fun deleteTask(record: FileDownloadRecord, deleteFile: Boolean) {
        // The task is removed before it is torn down. Any RUNNING update it still sends is then no
        // longer reported as event 2 by handleDownloadEvent.
        val task: DownloadService? = downloaders.remove(record.recordId)
        if (task != null) {
            task.removeTask(deleteFile)
            // 5：任务已移除
            handleDownloadEvent(task.getConfig(), task.getTaskInfo(), 5)
        } else {
            // With no live task, a temporary downloader is built from the record with no callback.
            // It exists only so that its removeTask can clear the stored task and, if asked, the
            // file. No event is reported in this branch.
            val resume: Boolean = ServiceLocator.get(ApolloDownloadService::class.java).supportsResume(record.fileName, record.contentType)
            val service = createDownloader(record, null, resume, -1) as ApolloDownloader
            service.removeTask(deleteFile)
        }
    }

    /**
     * 删除下载任务。
     *
     * deleteExcept 为 true 时删除不在列表中的记录，否则删除列表中各记录关联的记录。
     */
    fun removeRecords(exceptRecordIds: List<String>, deleteExcept: Boolean, deleteFile: Boolean) {
        // Without a session nothing is removed. Example: with deleteExcept true and ids [a], every
        // apollo child record except a is deleted; with deleteExcept false and ids [a], every
        // record whose download reference is a is deleted.
        val session = session ?: return
        if (deleteExcept) {
            // The records come from the session rather than the map, so records with no live task
            // still go through deleteTask's fallback branch.
            val records: List<FileDownloadRecord> = (session as FileDownloadSession).listChildRecords("apollo")
            for (record in records) {
                if (!exceptRecordIds.contains(record.recordId)) {
                    deleteTask(record, deleteFile)
                }
            }
        } else {
            for (recordId in exceptRecordIds) {
                val records: List<FileDownloadRecord> = (session as FileDownloadSession).listRecordsByDlRef("apollo", recordId)
                for (record in records) {
                    deleteTask(record, deleteFile)
                }
            }
        }
    }

    /**
     * 清理全部下载任务。
     *
     * @param deleteFile 是否删除文件。
     */
    override fun clear(deleteFile: Boolean) {
        // Records are read from the session before any task is removed. With no session, only the
        // live tasks are cleared.
        val records: List<FileDownloadRecord>? = (session as FileDownloadSession?)?.listChildRecords("apollo")
        // Collects the ids of live tasks handled in the first pass, so that the second pass does
        // not remove them again or report event 5 twice.
        val taskIds = ArrayList<String>()
        run {
            downloaders.entries.forEach { entry ->
                val taskId = entry.key
                val task = entry.value
                // Entries with an empty id are skipped here, but the downloaders.clear call below
                // still drops them from the map.
                if (TextUtils.isEmpty(taskId) || task == null) {
                    return@forEach
                }
                taskIds.add(taskId)
                task.removeTask(deleteFile)
                handleDownloadEvent(task.getConfig(), task.getTaskInfo(), 5)
            }
        }
        downloaders.clear()
        // Second pass: each session record with no live task gets a temporary downloader without a
        // callback, so its stored task is removed. Unlike in deleteTask, event 5 is still sent to
        // the listener for it.
        if (records != null) {
            run {
                records.forEach { r: FileDownloadRecord ->
                    if (taskIds.contains(r.recordId)) {
                        return@forEach
                    }
                    val resume: Boolean = ServiceLocator.get(ApolloDownloadService::class.java).supportsResume(r.fileName, r.contentType)
                    val service = createDownloader(r, null, resume, -1) as ApolloDownloader
                    service.removeTask(deleteFile)
                    handleDownloadEvent(service.config, service.taskInfo, 5)
                }
            }
        }
    }

    /**
     * Maps the task state one to one onto DownloadStatus. An unknown record, a null task info or
     * any other state (for example the DATA_* conversion states) gives NOT_FOUND.
     */
    override fun getStatus(record: FileDownloadRecord): DownloadStatus {
        val task = downloaders[record.recordId]
        if (task != null) {
            val taskInfo = task.getTaskInfo()
            if (taskInfo != null) {
                val state = taskInfo.state
                if (state == ApolloMediaDlState.INIT) {
                    return DownloadStatus.WAITING
                }
                if (state == ApolloMediaDlState.RUNNING) {
                    return DownloadStatus.RUNNING
                }
                if (state == ApolloMediaDlState.COMPLETE) {
                    return DownloadStatus.COMPLETE
                }
                if (state == ApolloMediaDlState.ERROR) {
                    return DownloadStatus.FAILED
                }
                if (state == ApolloMediaDlState.STOPPED) {
                    return DownloadStatus.PAUSED
                }
                if (state == ApolloMediaDlState.RETRY) {
                    return DownloadStatus.RETRY
                }
            }
        }
        return DownloadStatus.NOT_FOUND
    }

    override fun updateCookie(
            recordId: String,
            expires: Long,
            cookies: String
    ) {
        // The record id is not used as a map key here. Every live task receives the id, expiry and
        // cookies through updateRequestInfo.
        synchronized(downloaders) {

            val values: Collection<DownloadService> = downloaders.values
            for (task: DownloadService in values) {
                if (task != null) {
                    task.updateRequestInfo(recordId, expires, cookies)
                }
            }
        }

    }

    /**
     * Releases and removes every task except those in DATA_CONVERT_STARTED, which are left in the
     * map untouched. Removal uses the id from each task's config, and ConcurrentHashMap allows
     * removal during this iteration. No event is sent to the listener.
     */
    override fun stopAll() {
        val values: Collection<DownloadService> = downloaders.values
        for (task: DownloadService in values) {
            val taskInfo: DownloadTaskInfo = task.taskInfo
            val config: DownloadConfig = task.config
            if (taskInfo.state == ApolloMediaDlState.DATA_CONVERT_STARTED) {
                continue
            }

            task.release()
            downloaders.remove(config.recordId)
        }
    }

    /**
     * Clears only the session listener, which stops event forwarding. The IP race listener stays
     * set.
     */
    override fun unbind() {
        listener = null
    }

    override fun onRecordChanged(record: FileDownloadRecord) {

        // The task is dropped and released without an event, so the next startTask builds a fresh
        // downloader from the changed record.
        val task: DownloadService? = downloaders.remove(record.recordId)
        task?.release()
    }

    override fun onRecordError(record: FileDownloadRecord, errorCode: Int) {

        // The error code is passed unchanged to setThreadCount of the live task. A record with no
        // task is ignored.
        val task = downloaders.get(record.recordId)
        if (task != null) {
            task.setThreadCount(errorCode)
        }

    }

    override fun isActive(): Boolean {
        // Returns true only when the service lookup gives an instance that reports the named
        // feature as enabled. A null lookup gives false.
        return ServiceLocator.get(ApolloDownloadService::class.java)?.isFeatureEnabled("ro.global.feature.m3u8_download_to_mp4") ?: false
    }


    /**
     * 创建下载任务。
     */
    private fun createDownloader(
            record: FileDownloadRecord,
            callback: DownloadCallback?,
            resumable: Boolean,
            maxConnections: Int
    ): DownloadService {
        // The config is keyed by record id. A positive maxConnections is used as given; otherwise
        // the count comes from cloud config.
        val config = DownloadConfig(record.recordId)
        if (maxConnections > 0) {
            config.maxConnections = maxConnections
        } else {
            val instance = CloudConfigHolder.downloadConfig
            var threadCount: Int
            // In automatic mode the connection count is total size divided by part size, clamped
            // to at least 1 and at most the cloud maximum. Example: total 100 MB, part 10 MB and
            // cloud max 5 give min(max(1,10),5) = 5; total 4 MB with part 10 MB gives 0, which is
            // raised to 1.
            if (ServiceLocator.get(ApolloDownloadService::class.java).isAutoThreadCount()) {
                // 按分片数决定连接数，不超过云控上限
                threadCount = 1
                // Any exception while reading sizes or dividing leaves the single connection set
                // above.
                try {
                    val partSize = record.getPartSize()
                    var calThread = 1
                    // A part size of zero or below skips the division and keeps one connection,
                    // which avoids a division by zero.
                    if (partSize > 0) {
                        calThread = (record.getTotalSize() / partSize).toInt()
                    }
                    threadCount = min(max(1, calThread), instance.getMaxConnections())
                } catch (e: Throwable) {
                }
            } else {
                // Without automatic mode, the cloud maximum is used directly.
                threadCount = instance.getMaxConnections()
            }
            config.maxConnections = threadCount
        }
        config.segmentSize = record.getPartSize()
        config.url = record.getUrl()
        config.referer = record.getReferer()
        config.filePath = record.getFilePath()
        // fileNameInReal is used when set; an empty value falls back to fileName.
        config.fileName = if (TextUtils.isEmpty(record.fileNameInReal)) record.fileName else record.fileNameInReal
        if (record.canLiveConvert()) {
            config.liveConvert = true
        }
        // The cookie and referer are also sent as request headers, in addition to the referer
        // field.
        config.headers.put("Cookie", record.cookie)
        config.headers.put("Referer", record.getReferer())
        config.resumable = resumable
        config.priority = "3"
        // The cache key is chosen by the first match: a repaired directory path hashes id, path
        // and name; a retry after a no-permission failure hashes name and id; otherwise a
        // non-empty custom key is used as it is, or else the hash of the id. Changing this order
        // changes the key a record gets.
        if (record.isDirectoryPathRepaired) {
            config.cacheKey = HashHelper.hash(record.recordId + record.filePath + "/" + record.fileName)
        } else if (record.hasRetryByDlNoPermission()) {
            config.cacheKey = HashHelper.hash(record.fileName + record.recordId)
        } else if (record.getCustomCacheKey().isEmpty()) {
            config.cacheKey = HashHelper.hash(record.recordId)
        } else {
            config.cacheKey = record.getCustomCacheKey()
        }
        config.preFileSize = record.getPreFileSize()
        // Remote switches are read with defaults. Bad-connection auto kill defaults to on, and the
        // speed test is on if either of its two flags is set.
        config.badConnectionAutoKill =
                ServiceLocator.get(ApolloDownloadService::class.java).getBoolean(
                        "cd_dl_bad_connection_auto_kill",
                        true
                )
        config.speedTestEnable =
                ServiceLocator.get(ApolloDownloadService::class.java).getBoolean(
                        "clouddrive_download_speed_test_enable",
                        false
                ) || ServiceLocator.get(ApolloDownloadService::class.java).getBoolean(
                        "clouddrive_user_speedtest_channel_opt",
                        false
                )
        // Low-speed source switching needs both its switch and isVip, and the IP race block below
        // has the same requirement.
        config.lowSpeedSwitchSource =
                ServiceLocator.get(ApolloDownloadService::class.java).getBoolean(
                        "cd_dl_low_speed_switch_source_enable",
                        false
                ) && isVip()
        config.lowSpeedDetectConfig =
                ServiceLocator.get(ApolloDownloadService::class.java).getString(
                        "cd_dl_low_speed_detect_config",
                        ""
                )
        if (ServiceLocator.get(ApolloDownloadService::class.java).getBoolean(
                        "clouddrive_download_ip_race_enable",
                        false
                ) &&
                isVip()
        ) {
            // The fid is passed only when IP racing is enabled.
            config.fid = record.getFid()
            config.ipRaceEnable = true
        }
        // Video conversion defaults to enabled. When it is off, the multi-resolution and m3u8
        // flags stay unset even for matching records.
        val enable_dl_to_mp4 =
                ServiceLocator.get(ApolloDownloadService::class.java).getBoolean("clouddrive_download_video_convert_enable", true)
        if (record.isMultiResolution() && enable_dl_to_mp4) {
            config.multiResolution = true
        }
        if (record.isM3u8Dl() && enable_dl_to_mp4) {
            config.m3u8 = true
            val fileName = record.getFileName()
            // The extension is cut at the last dot only when that dot is past position 0. So
            // video.m3u8 becomes video.mp4, .hidden becomes .hidden.mp4, and a name without a dot
            // just gets .mp4 appended.
            val dotPos = fileName.lastIndexOf('.')
            val pureFileName =
                    if (dotPos > 0) fileName.substring(0, dotPos) else fileName
            config.mp4FileName = "$pureFileName.mp4"
        }
        logger.logEventRecord(
                record,
                "createDownloader",
                "fileName",
                config.fileName,
                "hasRetryByDlNoPermission",
                record.hasRetryByDlNoPermission(),
                "maxConnections",
                config.maxConnections,
                "segmentSize",
                config.segmentSize,
                "cdDlLowSpeedSwitchSourceEnable",
                config.lowSpeedSwitchSource,
                "enableRaceSpeed",
                config.ipRaceEnable
        )
        // The service from the locator is cast to the Apollo implementation so it can be
        // initialised with the config and callback. Delete and clear pass a null callback when the
        // downloader is built only to remove a task.
        val task = ServiceLocator.get(ApolloDownloadService::class.java).createDownloadService()
        (task as ApolloDownloader).init(config, callback)
        return task
    }

    private fun isVip(): Boolean {
        // True only for the SUPER_VIP or Z_VIP level strings. The level is fetched from the
        // service once for each comparison.
        return TextUtils.equals(
                "SUPER_VIP",
                ServiceLocator.get(ApolloDownloadService::class.java).getVipLevel()
        ) ||
                TextUtils.equals(
                        "Z_VIP",
                        ServiceLocator.get(ApolloDownloadService::class.java).getVipLevel()
                )
    }

    /**
     * 下载任务回调实现。
     */
    override fun onDownloadEvent(config: DownloadConfig?, taskInfo: DownloadTaskInfo?) {
        // -1 tells handleDownloadEvent to derive the event from the task state.
        handleDownloadEvent(config, taskInfo, -1)
    }

    private fun handleDownloadEvent(config: DownloadConfig?, taskInfo: DownloadTaskInfo?, eventId: Int) {
        // Nothing is reported when no listener is set or either argument is null. This also
        // applies to the explicit event 5 sent by deleteTask and clear.
        if (listener == null || config == null || taskInfo == null) {
            return
        }

        val dlInfo = toDownloadInfo(config, taskInfo)
        val downloads = downloaders
        var event = eventId
        var reason: String? = ""
        var code = 0

        /* 事件为 -1 时根据任务状态确定事件 */
        if (event == -1) {
            // State mapping: INIT is 1; RUNNING is 2 only while the task is still in the map;
            // STOPPED is 6; COMPLETE is 3; DATA_COMPLETE is 7; DATA_CONVERT_STARTED is 8;
            // DATA_CONVERT_END is 9 with error code, message and output path; ERROR is 4 with code
            // and message; anything else is 0. So a RUNNING update after deleteTask falls through
            // to 0.
            if (taskInfo.state == ApolloMediaDlState.INIT) {
                event = 1
            } else if (taskInfo.state == ApolloMediaDlState.RUNNING && downloads.containsKey(dlInfo.recordId)) {
                event = 2
            } else if (taskInfo.state == ApolloMediaDlState.STOPPED) {
                event = 6
            } else if (taskInfo.state == ApolloMediaDlState.COMPLETE) {
                event = 3
            } else if (taskInfo.state == ApolloMediaDlState.DATA_COMPLETE) {
                event = 7
            } else if (taskInfo.state == ApolloMediaDlState.DATA_CONVERT_STARTED) {
                event = 8
            } else if (taskInfo.state == ApolloMediaDlState.DATA_CONVERT_END) {
                dlInfo.filePath = taskInfo.filePath
                event = 9
                code = taskInfo.errorCode
                reason = taskInfo.errorMessage
            } else if (taskInfo.state == ApolloMediaDlState.ERROR) {
                event = 4
                code = taskInfo.errorCode
                reason = taskInfo.errorMessage
            } else {
                event = 0
            }
        }

        // 3：完成，4：出错
        if (event == 3 || event == 4) {
            // Finished and failed tasks leave the map. getStatus then returns NOT_FOUND for them,
            // and startTask would create a new downloader.
            downloads.remove(dlInfo.recordId)
        }

        val targetEvent = event
        val targetReason = reason
        val targetErrorCode = code
        // The log labels the thread count as speed and the task id as fileName, and it records how
        // many tasks remain in the map.
        logger.logInfoIds(
                dlInfo.recordId,
                "handleDlEvent",
                "status",
                event,
                "speed",
                dlInfo.threadCount,
                "fileName",
                dlInfo.taskId,
                "runningSize",
                downloads.size
        )
        (listener as FileDownloadSession).onDownloadEvent(targetEvent, targetErrorCode, targetReason, dlInfo)
    }

    /**
     * 检查存储空间。
     */
    private fun checkStorageAvailable(record: FileDownloadRecord, task: DownloadService): Boolean {
        val fileSpace: ApolloDownloadService =
                ServiceLocator.get(ApolloDownloadService::class.java)
        // The check fails only when the record has a file path, the total size is positive, the
        // free space is known (not -1) and that space is below the bytes still to download.
        // Example: total 500, downloaded 200 and free 250 give 300 needed, so it fails; a free
        // space of -1 always passes.
        val freeSpace = fileSpace.freeSpace()
        val fileRemainSize = record.getTotalSize() - record.getDownloadedSize()
        if (!TextUtils.isEmpty(record.getFilePath()) &&
                freeSpace != -1L &&
                record.getTotalSize() > 0 &&
                freeSpace < fileRemainSize
        ) {
            // The task leaves the map and is released after the event, so a later startTask
            // creates it anew.
            downloaders.remove(record.recordId)
            // The absolute value of the record's video-convert error code only selects which error
            // code goes with event 4. Both branches send the same message and the same download
            // info.
            if (abs(record.getVideoConvertErrorCode()) == abs(
                            28
                    )
            ) {
                val reason = "The file is too large to store, required space in bytes: " +
                        fileRemainSize +
                        ", but free space in bytes: " +
                        freeSpace
                val info = toDownloadInfo(task.getConfig(), task.getTaskInfo())
                (listener as FileDownloadSession?)?.onDownloadEvent(
                        4,
                        990,
                        reason,
                        info
                )
            } else {
                val reason = "The file is too large to store, required space in bytes: " +
                        fileRemainSize +
                        ", but free space in bytes: " +
                        freeSpace
                val info = toDownloadInfo(task.getConfig(), task.getTaskInfo())
                (listener as FileDownloadSession?)?.onDownloadEvent(
                        4,
                        -10007,
                        reason,
                        info
                )
            }
            task.release()
            logger.logEventRecord(
                    record,
                    "preCheckDownloadAvailable",
                    "reason",
                    "storage_not_enough",
                    "totalSize",
                    record.getTotalSize(),
                    "fileRemainSize",
                    fileRemainSize,
                    "freeSpaceBytes",
                    freeSpace
            )
            return false
        }
        return true
    }

    /**
     * 换源结果回调。
     */
    override fun onSwitchSourceResult(
            config: DownloadConfig,
            taskInfo: DownloadTaskInfo,
            success: Boolean,
            errCode: Long,
            jsonResult: String?
    ) {
        // Nothing is parsed or logged while no session listener is set.
        if (listener == null) {
            return
        }

        val dlInfo = toDownloadInfo(config, taskInfo)
        logger.logEventIds(
                dlInfo.recordId,
                "onSwitchSourceCallback",
                "success",
                success,
                "errCode",
                errCode,
                "fileName",
                dlInfo.taskId
        )
        val result = jsonResult
        val listener = listener
        // A null result is logged above but forwards nothing.
        if (result != null) {
            try {
                val obj = JSONObject(result)
                // getInt throws JSONException when reason is missing. That ends in the error log
                // below, and no callback is made.
                val reason = obj.getInt("reason")
                DownloadLog.createLogger("SwitchSourceResultAdapter")
                        .logEventIds(
                                dlInfo.recordId,
                                "onAccept",
                                "reason",
                                reason,
                                "errCode",
                                errCode,
                                "success",
                                success
                        )
                // A slow-speed result is forwarded as a race result only when a race object is
                // present. Each missing race field reads as 0, and all fields are passed as
                // strings.
                if (reason == SwitchSourceReason.SPEED_SLOW.reason) {
                    val raceResultObj = obj.optJSONObject("race")
                    if (raceResultObj != null) {
                        val raceTime = raceResultObj.optLong("race_time", 0)
                        val oldBeforeSpeed = raceResultObj.optLong("old_speed_before", 0)
                        val oldRacingSpeed = raceResultObj.optLong("old_speed_racing", 0)
                        val newSpeed = raceResultObj.optLong("new_speed", 0)
                        val errcode = raceResultObj.optLong("error_code", 0)
                        val iface = SwitchSourceResult.RaceResult(success,
                                errcode.toString(),
                                raceTime.toString(),
                                oldBeforeSpeed.toString(),
                                oldRacingSpeed.toString(),
                                newSpeed.toString(),
                                null,
                                "2")
                        (listener as FileDownloadSession).onSwitchSourceCallback(dlInfo, iface)
                    }
                } else if (reason == SwitchSourceReason.TASK_ERROR.reason) {
                    // A task-error result forwards only the success flag and the callback's
                    // errCode. Any other reason is logged and dropped.
                    val result = SwitchSourceResult.ErrorResult(success, errCode.toString())
                    (listener as FileDownloadSession).onSwitchSourceCallback(dlInfo, result)
                }
            } catch (exp: JSONException) {
                DownloadLog.createLogger("SwitchSourceResultAdapter").logErrorIds(
                        dlInfo.recordId,
                        "onAccept",
                        exp.toString()
                )
            }
        }
    }

    override fun onAutoRename(
            reason: Long,
            filename: String,
            config: DownloadConfig,
            taskInfo: DownloadTaskInfo
    ) {
        if (listener != null) {
            val dlInfo = toDownloadInfo(config, taskInfo)
            logger.logEventIds(
                    dlInfo.recordId,
                    "onDownloadFileAutoRename",
                    "reason",
                    reason,
                    "fileName",
                    filename,
                    "oldFileName",
                    dlInfo.taskId
            )
            // The listener is captured before posting. The posted work therefore uses the listener
            // present at callback time, even if unbind clears the field before it runs.
            val listener = listener as FileDownloadSession
            FileDownloadExecutor.post2 {
                FileDownloadSession.handleFileAutoRename(
                        listener,
                        dlInfo,
                        filename,
                        reason
                )
            }
        }
    }

    /**
     * IP 竞速回调。
     */
    override fun onIpRaceCallback(
            config: DownloadConfig,
            taskInfo: DownloadTaskInfo,
            reason: Long,
            detail: String?,
            headers: MutableMap<String, String>
    ) {
        if (ipRaceListener != null) {
            val dlInfo = toDownloadInfo(config, taskInfo)
            logger.logEventIds(
                    dlInfo.recordId,
                    "onIpRaceCallback",
                    "reason",
                    reason,
                    "detail",
                    detail.toString(),
                    "fileName",
                    dlInfo.taskId
            )
            // The numeric reason is matched against IpRaceCallbackReason values, and an unknown
            // number becomes NONE.
            val hitReason = IpRaceCallbackReason.values().find { candi -> candi.reason.toLong() == reason } ?: IpRaceCallbackReason.NONE
            // The IP race listener, not the session listener, receives this callback, and it is
            // captured before posting.
            val listener = ipRaceListener as FileDownloadSession
            FileDownloadExecutor.post2 {
                FileDownloadSession.handleIpRace(
                        listener,
                        dlInfo,
                        hitReason,
                        detail
                )
            }
        }
    }

    override fun onLowSpeed(
            speed: Long,
            config: DownloadConfig,
            taskInfo: DownloadTaskInfo
    ) {
        // Forwards the reported speed to handleM3u8Progress on the executor, with no logging.
        if (listener != null) {
            val dlInfo = toDownloadInfo(config, taskInfo)
            val listener = listener as FileDownloadSession
            FileDownloadExecutor.post2 {
                FileDownloadSession.handleM3u8Progress(listener, dlInfo, speed)
            }
        }
    }

    override fun onVideoInfo(result: DownloadStatusInfo) {
        // Forwarded on the calling thread, unlike the posted callbacks around it.
        val listener = listener ?: return
        (listener as FileDownloadSession).onVideoInfo(result)
    }

    override fun onSuggestSwitchSource(
            config: DownloadConfig,
            taskInfo: DownloadTaskInfo,
            reason: Long
    ) {
        // Logs and posts the suggestion with its reason code to the session through the executor.
        if (listener == null) {
            return
        }
        val dlInfo = toDownloadInfo(config, taskInfo)
        logger.logEventIds(
                dlInfo.recordId,
                "onSuggestSwitchSourceEvent",
                "reason",
                reason,
                "speed",
                dlInfo.threadCount,
                "fileName",
                dlInfo.taskId
        )
        val listener = listener as FileDownloadSession
        FileDownloadExecutor.post2 {
            FileDownloadSession.handleSuggestSwitchSource(
                    listener,
                    dlInfo,
                    reason
            )
        }
    }

    companion object {
        /**
         * Builds a fresh snapshot on each call. Key and recordId both take the config's record id,
         * while sizes and thread count come from the task info at that moment.
         */
        private fun toDownloadInfo(config: DownloadConfig, taskInfo: DownloadTaskInfo): DownloadInfo {
            val info = DownloadInfo()
            info.key = config.recordId
            info.recordId = info.key
            info.taskId = taskInfo.taskId
            info.downloadedSize = taskInfo.downloadedSize
            info.totalSize = taskInfo.totalSize
            info.threadCount = taskInfo.threadCount
            return info
        }
    }


}
