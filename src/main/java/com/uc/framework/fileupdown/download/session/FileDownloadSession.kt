/*
 * Runs one download session. The constructor builds a bounded queue of record ids and a
 * RunningTaskList, which the producer, the consumer and a SessionRunningManager all share, and
 * then starts the producer and consumer threads. Public calls change records in one repository,
 * the folder store or the main store as isFolder selects. They then start, pause or quit the
 * threads and report through the SessionCallbackWrapper and the optional DownloadConfig listener.
 * Engine events come in through onDownloadEvent, and handleDownloadEvent maps each status to
 * record state, storage and callbacks. checkAndRelease frees a running slot and wakes both
 * threads.
 */
package com.uc.framework.fileupdown.download.session

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import com.uc.framework.fileupdown.ErrorCodeException
import com.uc.framework.fileupdown.download.DownloadCallback
import com.uc.framework.fileupdown.download.DownloadLog
import com.uc.framework.fileupdown.download.FileDownloadManager
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.framework.fileupdown.download.adapter.DownloadAdapterRegistry
import com.uc.framework.fileupdown.download.adapter.IFileDownloadInterface
import com.uc.framework.fileupdown.download.adapter.apollo.model.IpRaceCallbackReason
import com.uc.framework.fileupdown.download.adapter.apollo.model.SwitchSourceReason
import com.uc.framework.fileupdown.download.model.DlVideoTransStatus
import com.uc.framework.fileupdown.download.model.FileScanState
import filetransfer.AiFullscreenDetectedResult
import filetransfer.BackupDeviceStore
import filetransfer.AppRuntime
import filetransfer.BackupStats
import app.download2.IpRequestParserHolder
import app.download2.SpeedDetail
import listener.DownloadConfig
import downloadcore.DownloadEngine
import downloadcore.ServiceLocator
import file.download.repository.FileDownloadRepository
import downloadsupport.DownloadRecordIds as BannerChangeListener
import app.util.sort.DownloadException
import app.util.sort.DownloadExceptionHandler
import app.util.sort.FileDownloadExecutor
import org.json.JSONException
import org.json.JSONObject
import switchsource.DownloadStatusInfo
import switchsource.SwitchSourceResult
import java.net.MalformedURLException
import java.net.URL
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.LinkedBlockingQueue

/**
 * The session passes itself to its DownloadAdapterRegistry three times: as a constructor argument,
 * as the session listener and as the listener. parentSessionId is read only during construction.
 * It sizes a folder session, goes to the running manager (null becomes "") and is logged.
 */
class FileDownloadSession(
    private val context: Context,
    private val moduleName: String,
    private val sessionId: String,
    parentSessionId: String?,
    private val isFolder: Boolean,
    recordStore: FileDownloadRepository,
    folderRecordStore: FileDownloadRepository,
    callback: DownloadCallback,
    ) : BackupStats, AppRuntime, BackupDeviceStore {
    
    /**
     * Each log line of this session carries the "Session" tag and the sessionId, so the logs of
     * parallel sessions can be told apart.
     */
    private val logger = DownloadLog.createTaggedLogger("Session", sessionId)
    
    /**
     * Holds the tasks now in flight, with capacity maxSize. The producer, the consumer and the
     * running manager share it, and findRecord consults it before the repository.
     */
    private val taskRegistry: RunningTaskList
    /**
     * The producer and the consumer share one queue and one registry. Both read from the same
     * store, the one that recordStoreInternal would pick.
     */
    private val producer: FileDownloadProducer
    /**
     * Only the consumer gets the download adapter, the listener and the callback wrapper, so it is
     * the side that hands queued records to a downloader.
     */
    private val consumer: FileDownloadConsumer
    /**
     * Built with the same maxSize, registry, queue and threads. setMaxSize, configRunningParts,
     * config and onFolderRunningListChanged all go through it.
     */
    private val runningManager: SessionRunningManager
    /**
     * Maps a record's dlRefLib to an IFileDownloadInterface through getImpl. Many calls skip the
     * downloader step when getImpl returns null.
     */
    private val downloadAdapter: DownloadAdapterRegistry
    /**
     * Most reads and writes go through recordStoreInternal. The video-trans query and
     * addRecordsToSession use recordStore directly, even in a folder session.
     */
    private val recordStore: FileDownloadRepository
    /**
     * createTasks and getRecordCount use this store directly, even when the session is not a
     * folder session.
     */
    private val folderRecordStore: FileDownloadRepository
    
    // Session 状态
    @Volatile
    private var running: Boolean = false
    
    // Callback wrapper
    private val callbackWrapper: SessionCallbackWrapper
    /**
     * Null when ServiceLocator has no "process" service for moduleName. Every call on it is
     * guarded by a null check or a safe call.
     */
    private var listener: DownloadConfig? = null
    
    init {
        this.recordStore = recordStore
        this.folderRecordStore = folderRecordStore
        // A folder session queues one id at a time. Any other session queues up to MAX_TASK_COUNT
        // ids (3).
        val taskQueue = LinkedBlockingQueue<String>(if (isFolder) 1 else MAX_TASK_COUNT)
        
        // All callbacks go through this wrapper. stopInternal switches it off by clearing
        // isEnabled.
        this.callbackWrapper = SessionCallbackWrapper(callback)
        
        val maxSize = if (isFolder) {
            // Folder sessions size themselves from the manager's count for this parent and child
            // pair. A count of 0 or below still gives one slot, so a count of 0 becomes maxSize 1,
            // while a count of 4 stays 4.
            val currentFolderTaskCount = FileDownloadManager.getInstance().getTaskCount(parentSessionId, sessionId)
            if (currentFolderTaskCount <= 0) 1 else currentFolderTaskCount
        } else {
            MAX_TASK_COUNT
        }
        
        this.taskRegistry = RunningTaskList(maxSize)
        // Looked up once, so a service registered after this point is not seen by this session.
        this.listener = ServiceLocator.getService(moduleName, "process") as DownloadConfig?
        this.downloadAdapter = DownloadAdapterRegistry(context, sessionId, this)
        // Registers the session with the adapter as both session listener and listener. This lets
        // adapter events reach this object.
        downloadAdapter.setSessionListener(this)
        downloadAdapter.setListener(this)
        // The producer and the consumer receive the same store choice that recordStoreInternal
        // makes.
        this.producer = FileDownloadProducer(
            sessionId,
            taskQueue,
            taskRegistry,
            if (isFolder) folderRecordStore else recordStore
        )
        this.consumer = FileDownloadConsumer(
            moduleName,
            sessionId,
            taskQueue,
            taskRegistry,
            if (isFolder) folderRecordStore else recordStore,
            downloadAdapter,
            listener,
            callbackWrapper
        )
        // The manager gets parentSessionId with null replaced by "", so it never receives null.
        this.runningManager = SessionRunningManager(
            maxSize,
            taskRegistry,
            producer,
            consumer,
            taskQueue,
            isFolder,
            sessionId,
            parentSessionId ?: ""
        )
        
        // 启动 Producer 和 Consumer
        producer.start()
        // The threads start here, inside the constructor. The running flag still stays false until
        // resumeInternal calls startProduce and startConsume.
        consumer.start()
        
        // parentSessionId is logged through toString(), so a missing parent appears as "null".
        logger.logEvent("init", "maxSize",maxSize,"isFolder",isFolder,"parentSessionId",parentSessionId.toString())
    }
    
    // ==================== 私有工具方法 ====================
    
    private val recordStoreInternal: FileDownloadRepository
        /**
         * The getter is evaluated on each access. isFolder and both stores are fixed at
         * construction, so the choice never changes for a session.
         */
        private get() = if (isFolder) folderRecordStore else recordStore
    
    /**
     * Gives a record for an id. A null id gives null. Otherwise the running registry's copy is
     * preferred, and only when the id is not running is the repository queried by id. Many public
     * calls use this lookup, so running records are read from memory rather than from the store.
     */
    private fun findRecord(recordId: String?): FileDownloadRecord? {
        if (recordId == null) {
            return null
        }
        var record = taskRegistry.getRecord(recordId)
        if (record == null) {
            record = recordStoreInternal.queryRecordById(recordId)
        }
        return record
    }
    
    // ==================== Public API - 状态查询 ====================
    
    fun hasRunningTasks(): Boolean {
        // Counts only registered running tasks, not queued or stored records. isRunning reads the
        // running flag instead.
        return taskRegistry.getTaskCount() > 0
    }
    
    fun getRunningCount(): Int {
        return taskRegistry.getTaskCount()
    }
    
    fun isRunning(): Boolean {
        return running
    }
    
    fun getRecord(recordId: String): FileDownloadRecord? {
        return findRecord(recordId)
    }
    
    fun getRecordIds(): List<String> {
        // Copies the repository's id set into a new list, so callers get an ordered list of their
        // own.
        return ArrayList(recordStoreInternal.queryIdSet(sessionId))
    }
    
    fun hasTask(recordId: String): Boolean {
        // True only while the record holds a running slot. A stored record that is only queued
        // gives false.
        return taskRegistry.containsTask(recordId)
    }
    
    fun getTotalCount(): Long {
        // Counts only unfinished records of this session, unlike getTaskSize, which counts every
        // stored id.
        return recordStoreInternal.countUnfinishedRecords(sessionId)
    }
    
    fun getTotalCountByState(state: FileDownloadRecord.State): Long {
        return recordStoreInternal.countByState(sessionId, state)
    }
    
    fun getDownloadSpeed(recordId: String): Long {
        // -1 when the record is unknown or not Downloading. Otherwise the live speed comes from
        // the callback wrapper rather than from the record.
        val record = findRecord(recordId) ?: return -1L
        if (record.state == FileDownloadRecord.State.Downloading) {
            return callbackWrapper.getSpeed(recordId)
        }
        return -1L
    }
    
    fun getMaxSize(): Int {
        // Reports the running manager's part count. The registry's own capacity is read by
        // getTaskCount.
        return runningManager.getRunningPartCount()
    }
    
    fun getRunningIndex(recordId: String): Int {
        val runningTask = taskRegistry.getTask(recordId)
        // 0 when the record has no running task.
        return runningTask?.maxSessions ?: 0
    }
    
    fun getRunningTaskStatus(runningCount: Int): Int {
        // Hands runningCount to the running manager and returns whatever it reports.
        return runningManager.configRunningParts(runningCount)
    }
    
    // ==================== Public API - 任务管理 ====================
    
    fun pauseAll() {
        // Pausing runs in this order: tell the listener, stop the adapter's downloads, act on the
        // registry, then pauseInternal. pauseInternal pauses both threads, clears the registry and
        // sets running to false. Only after that does the store mark the session's active records
        // as paused, and the callbacks hear PauseAll last.
        logger.logEvent("pauseAll")
        listener?.onSuspendStateChanged(SessionState.PauseAll.code())
        downloadAdapter.stopAll()
        taskRegistry.startAll()
        pauseInternal()
        recordStoreInternal.pauseActive(sessionId, isFolder)
        callbackWrapper.notifySessionStateChanged(SessionState.PauseAll.code())
    }
    
    fun resumeAll(run: Boolean) {
        // The store makes failed and paused records resumable again. With run false the threads
        // are left as they are, and only the callbacks hear ResumeAll.
        recordStoreInternal.resumeFailedAndPaused(sessionId, isFolder)
        if (run) {
            resumeInternal()
        }
        callbackWrapper.notifySessionStateChanged(SessionState.ResumeAll.code())
        logger.logEvent("resumeAll", "withRun", run)
    }
    
    fun pauseTask(recordId: String) {
        // An unknown id is ignored. A record already complete is finished through
        // tryMarkDownloaded instead of being paused.
        val taskRecord = findRecord(recordId) ?: return
        logger.logEventRecord(taskRecord, "pauseTask")
        if (tryMarkDownloaded(taskRecord)) {
            return
        }
        val downloadImpl = downloadAdapter.getImpl(taskRecord.dlRefLib)
        // Folder records are not paused in a downloader here. A non-folder record is paused only
        // when its dlRefLib has an adapter implementation.
        if (!taskRecord.isFolder && downloadImpl != null) {
            downloadImpl.pauseTask(taskRecord)
        }
        val runningTask = taskRegistry.getTask(recordId)
        // A running task applies the pause itself. A record that is not running has its state set
        // to Pause directly. Either way the record is stored, and the listener hears Pause.
        if (runningTask != null) {
            runningTask.pause()
        } else {
            taskRecord.state = FileDownloadRecord.State.Pause
        }
        recordStoreInternal.updateRecord(taskRecord)
        listener?.onStateUpdate(FileDownloadRecord.State.Pause, taskRecord)
        callbackWrapper.notifyStateUpdate(taskRecord)
    }
    
    fun resumeTask(recordId: String, run: Boolean) {
        // Reads the stored record, not the running copy. A record that is complete, or already
        // Downloading, is left alone.
        val taskRecord = recordStoreInternal.queryRecordById(recordId) ?: return
        logger.logEventRecord(taskRecord, "resumeTask", "withRun", run)
        if (tryMarkDownloaded(taskRecord)) {
            return
        }
        if (taskRecord.state == FileDownloadRecord.State.Downloading) {
            return
        }
        taskRecord.state = FileDownloadRecord.State.Queueing
        // A folder with scanning enabled and no successful scan also has its scan queued again.
        // For example, a folder with scanState SCAN_QUEUEING or failed becomes SCAN_QUEUEING,
        // while SCAN_SUCCESS is kept.
        if (taskRecord.isFolder && taskRecord.isFileScanEnable && taskRecord.scanState != FileScanState.SCAN_SUCCESS) {
            taskRecord.scanState = FileScanState.SCAN_QUEUEING
        }
        recordStoreInternal.updateRecord(taskRecord)
        listener?.onStateUpdate(FileDownloadRecord.State.Queueing, taskRecord)
        callbackWrapper.notifyStateUpdate(taskRecord)
        // With run true both threads start. Without it, a folder session only marks the producer
        // active, and any other session just leaves the record queued.
        if (run) {
            resumeInternal()
        } else if (isFolder) {
            producer.markActive()
        }
    }
    
    fun resumeSuspended(run: Boolean) {
        // The store turns suspended records back into runnable ones. The callbacks then hear
        // KeepOn before the threads optionally start.
        recordStoreInternal.resumeSuspended(sessionId, isFolder)
        callbackWrapper.notifySessionStateChanged(SessionState.KeepOn.code())
        if (run) {
            resumeInternal()
        }
        logger.logEvent("resumeSuspendTask", "withRun", run)
    }
    
    fun clearAll(cancelRun: Boolean) {
        logger.logEvent("clear", "cancelRun", cancelRun)
        // The adapter clears its tasks first. With cancelRun the threads also pause, and the
        // registry is cleared before the session's rows are deleted. Without cancelRun the threads
        // keep running against a store that no longer holds the rows.
        downloadAdapter.clearAll(false)
        if (cancelRun) {
            pauseInternal()
        }
        recordStoreInternal.deleteBySession(sessionId)
        callbackWrapper.notifySessionStateChanged(SessionState.ClearAll.code())
    }
    
    fun setMaxSize(maxSize: Int) {
        // The new limit goes to the running manager. A folder session also wakes both threads, so
        // a raised limit is used at once.
        runningManager.setCurMaxTaskSize(maxSize)
        if (isFolder) {
            producer.wakeUp()
            consumer.wakeUp()
        }
    }
    
    fun updateRunningTaskParams(
        sessionId: Int,
        delSessionId: Int,
        delayMillis: Int,
        detectSessionId: Int,
        canceled: Boolean
    ) {
        // Inside this method the Int parameter sessionId shadows the session's String sessionId.
        // Only the parameter values reach the running manager.
        runningManager.config(sessionId, delSessionId, delayMillis, detectSessionId, canceled)
    }
    
    fun stopAll() {
        // Unlike pauseInternal, stopInternal quits the threads and switches the callbacks off. The
        // store then marks the active records as paused.
        stopInternal()
        recordStoreInternal.pauseActive(sessionId, isFolder)
    }
    
    fun retryTask(record: FileDownloadRecord) {
        // The retry count rises before restartRecord is tried, so it rises even when the restart
        // is refused. Only a successful restart moves the task to retry, queues the record and
        // starts the threads.
        record.appendRetryCount()
        if (recordStoreInternal.restartRecord(record)) {
            record.state = FileDownloadRecord.State.Queueing
            val recordId = record.recordId
            taskRegistry.moveToRetry(recordId)
            resumeInternal()
            logger.logEventRecord(record, "retryTask")
        }
    }
    
    fun setFailCode(recordId: String, errCode: Int) {
        // The fail code is written to the store and to the running copy alike, so both see the
        // same code.
        val record = findRecord(recordId)
        if (record != null) {
            record.failCode = errCode
            recordStoreInternal.updateRecord(record)
            taskRegistry.updateRecord(record)
        }
    }
    
    fun handleVideoResolutionTransFinish(isTransSuccess: Boolean, fid: String?, resolution: String?) {
        logger.logEvent("handleVideoResolutionTransFinish", "isTransSuccess", isTransSuccess, "fid", fid.toString(), "resolution", resolution.toString())
        // A null result or an empty list ends the call at once.
        val records = recordStoreInternal.queryByResolutionAndMeta(sessionId, fid, resolution) ?: return
        if (records.isEmpty()) {
            return
        }
        for (record in records) {
            // On success, a record still Transforming gets ALREADY_SUCCESS and any other record
            // gets SUCCESS. A record that requeueVideoTrans refuses is skipped entirely, with no
            // registry update and no listener call.
            if (isTransSuccess) {
                if (record.state == FileDownloadRecord.State.Transforming) {
                    record.videoTransStatus = DlVideoTransStatus.ALREADY_SUCCESS.status
                } else {
                    record.videoTransStatus = DlVideoTransStatus.SUCCESS.status
                }
                if (!recordStoreInternal.requeueVideoTrans(record)) {
                    continue
                }
                taskRegistry.updateRecord(record)
            } else {
                // On failure the state and status are set only in memory here. The listener is
                // told for every record, and the store changes happen in the failure loop further
                // down.
                record.state = FileDownloadRecord.State.Fail
                record.videoTransStatus = DlVideoTransStatus.FAIL.status
            }
            listener?.onVideoTransFinish(record, isTransSuccess, false, 0, "")
        }
        logger.logEvent("handleVideoResolutionTransFinish_records", "isTransSuccess", isTransSuccess, "size", records.size)
        // After a success the producer is woken only while the session runs, so a paused session
        // does not start requeued records.
        if (isTransSuccess) {
            if (running) {
                wakeProducer()
            }
        } else {
            // Each failed record is reported, and its slot is freed if it held one. Then the store
            // drops the invalid records, and the registry receives the failed copies.
            for (record in records) {
                callbackWrapper.notifyVideoTransFail(record)
                checkAndRelease(record.recordId)
            }
            if (!records.isEmpty()) {
                recordStoreInternal.deleteInvalidRecords(records)
                for (record in records) {
                    taskRegistry.updateRecord(record)
                }
            }
        }
    }
    
    // ==================== Public API - 数据库查询 ====================
    
    fun listRecords(selection: String?, selectionArgs: Array<String?>?, orderBy: String?, limit: String?): MutableList<FileDownloadRecord> {
        // The selection, its arguments, the order and the limit reach the store unchanged.
        return recordStoreInternal.queryRecords(selection, selectionArgs, orderBy, limit)
    }
    
    fun listRecordsLimit(limit: Int): MutableList<FileDownloadRecord> {
        return recordStoreInternal.queryUnfinishedRecords(sessionId, limit)
    }
    
    override fun listChildRecords(mainFid: String): MutableList<FileDownloadRecord> {
        // Child records are the rows of this session whose dl_ref_lib equals mainFid and whose
        // dl_ref_id is set and not empty, newest first.
        return recordStoreInternal.queryRecords(
            "session_id = ? AND dl_ref_lib = ? AND dl_ref_id IS NOT NULL AND dl_ref_id != ?",
            arrayOf(sessionId, mainFid, ""),
            "record_create_time DESC",
            null
        )
    }
    
    fun listRecordsByStatesPage(
        states: Array<FileDownloadRecord.State?>?,
        fileCategory: Int,
        limit: Int
    ): MutableList<FileDownloadRecord> {
        // Filters by the given states and file category within this session, up to limit records.
        return recordStoreInternal.queryRecordsByFileType(sessionId, states, fileCategory, limit)
    }
    
    fun listRecordsByStateAndKeyword(
        state: FileDownloadRecord.State,
        keyword: String?,
        limit: Int,
        sortAsc: Boolean,
        excludeVideo: Boolean
    ): MutableList<FileDownloadRecord> {
        // The keyword, sort direction and excludeVideo flag all go to the store's paged query for
        // the one state.
        return recordStoreInternal.queryRecordsPage(
            sessionId,
            state,
            keyword,
            limit,
            sortAsc,
            excludeVideo
        )
    }
    
    fun listRecordsInRange(
        libType: String?,
        states: Array<FileDownloadRecord.State?>?,
        after: Long,
        before: Long,
        filter: Boolean,
        orderBy: String?,
        limit: Int,
        sortAsc: Boolean,
        withSpeed: Boolean,
        desc: Boolean
    ): MutableList<FileDownloadRecord> {
        // withSpeed is not sent to the store. It only decides whether live speeds are copied onto
        // the results below.
        val list = recordStoreInternal.queryRecordsByStatesAndTime(
            libType,
            states,
            after,
            before,
            filter,
            orderBy,
            limit,
            sortAsc,
            desc
        )
        // Only Downloading records with a live speed above 0 get it copied into downloadSpeed.
        // Every other record keeps the value that was stored.
        if (withSpeed) {
            for (record in list) {
                if (record.state == FileDownloadRecord.State.Downloading) {
                    val speed = callbackWrapper.getSpeed(record.recordId)
                    if (speed > 0L) {
                        record.downloadSpeed = speed
                    }
                }
            }
        }
        return list
    }
    
    fun countRecordsInRange(
        state: String?,
        order: Array<FileDownloadRecord.State?>?,
        after: Long,
        limit: Long,
        filter: Boolean,
        desc: Boolean
    ): Long {
        // The arguments pass through in order to the store's count by states and time.
        return recordStoreInternal.countRecordsByStatesAndTime(
            state,
            order,
            after,
            limit,
            filter,
            desc
        )
    }
    
    fun listRecordsByIdsAndLib(
        ids: List<String?>,
        metaInfo: String?,
        limit: Int
    ): List<FileDownloadRecord?>? {
        // Queries downloaded records of this session by ids and meta info, up to limit records.
        return recordStoreInternal.queryDownloadedByMetaInfo(sessionId, ids, metaInfo, limit)
    }
    
    fun listRecordsByStatesAndKeyword(
        order: String?,
        states: Array<FileDownloadRecord.State?>?,
        column: String?,
        sortAsc: Boolean,
        limit: Int,
        desc: Boolean
    ): MutableList<FileDownloadRecord> {
        // The arguments pass through unchanged to the store's batch query.
        return recordStoreInternal.queryBatchRecords(order, states, column, sortAsc, limit, desc)
    }
    
    override fun listRecordsByDlRef(dlRefLib: String, dlRefId: String): MutableList<FileDownloadRecord> {
        // Matches this session's rows with exactly this dl_ref_lib and dl_ref_id, newest first.
        return recordStoreInternal.queryRecords(
            "session_id = ? AND dl_ref_lib = ? AND dl_ref_id = ?",
            arrayOf(sessionId, dlRefLib, dlRefId),
            "record_create_time DESC",
            null
        )
    }
    
    fun listRecordsByLib(metaInfo: String?): MutableList<FileDownloadRecord?>? {
        // Matches this session's rows by meta info.
        return recordStoreInternal.queryByMetaInfo(sessionId, metaInfo)
    }
    
    fun listRecordsByState(state: FileDownloadRecord.State?, limit: Int, offset: Int): MutableList<FileDownloadRecord> {
        // Reads one page of this session's records in the state, from offset, up to limit records.
        return recordStoreInternal.queryRecordsByState(sessionId, state, limit, offset)
    }
    
    fun listRecordsPage(limit: Int): MutableList<FileDownloadRecord> {
        // Reads up to limit active records of this session.
        return recordStoreInternal.queryActiveRecords(sessionId, limit)
    }
    
    fun listRecordsByIdList(ids: MutableList<String>): MutableList<FileDownloadRecord> {
        // Reads the records of this session whose ids are in the list.
        return recordStoreInternal.queryRecordsByIds(sessionId, ids)
    }
    
    @Synchronized
    fun saveRecordIfAbsent(record: FileDownloadRecord?): FileDownloadRecord? {
        // The method is synchronized, so the existence check and the insert run as one step for
        // every caller of this method on this session. Only a Downloaded record with a non-empty
        // id, path and name is accepted; anything else returns null.
        if (record == null || TextUtils.isEmpty(record.recordId) || record.state != FileDownloadRecord.State.Downloaded || TextUtils.isEmpty(record.filePath) || TextUtils.isEmpty(record.fileName)) {
            return null
        }
        val existRecord = recordStoreInternal.queryRecordById(record.recordId)
        // An id already stored is never inserted again. Its record is returned only when it
        // belongs to this session, and null is returned when it belongs to another session.
        if (existRecord != null) {
            return if (TextUtils.equals(existRecord.sessionId, sessionId)) existRecord else null
        }
        val records = Collections.singletonList(record)
        val existIds = recordStoreInternal.queryIdSet(sessionId)
        // The new record and the ids the session already holds go to ensureUniqueIds before the
        // insert. The final lookup uses record.recordId as it stands after that call.
        BannerChangeListener.ensureUniqueIds(records, existIds)
        record.sessionId = sessionId
        record.scanState = FileScanState.UNDEFINED
        // batchId takes wall-clock time, while fileNameLocalInReal starts as the given file name.
        record.batchId = System.currentTimeMillis()
        record.fileNameLocalInReal = record.fileName
        val success = recordStoreInternal.insertRecords(sessionId, records)
        // Gives the record as re-read from the store after the insert, or null when the insert
        // failed.
        return if (!success) null else recordStoreInternal.queryRecordById(record.recordId)
    }
    
    // ==================== Public API - 内部回调 ====================
    
    fun checkAndRelease(recordId: String?) {
        // A null id, or an id without a running task, changes nothing. Only an actual removal
        // wakes both threads, so a freed slot can be refilled.
        val removed = recordId != null && taskRegistry.removeTask(recordId)
        if (removed) {
            producer.wakeUp()
            consumer.wakeUp()
        }
    }
    
    fun createPriorityTask(record: FileDownloadRecord?) {
        // Priority records skip the producer and consumer. They are stored, marked Downloading and
        // handed straight to the adapter. Their priorityFlag keeps handleDownloadEvent from
        // pausing them while the session is not running, and lets handleSuggestSwitchSource report
        // them without a running task.
        logger.logEventRecord(record, "createPriorityTask")
        record!!.priorityFlag = true
        val records = Collections.singletonList(record)
        val existId = recordStoreInternal.queryIdSet(sessionId)
        BannerChangeListener.ensureUniqueIds(records, existId)
        recordStoreInternal.addRecord(sessionId, record)
        val downloadEngine = ServiceLocator.getService(moduleName, "initialize") as DownloadEngine?
        record.state = FileDownloadRecord.State.Downloading
        record.fileNameLocalInReal = record.fileName
        recordStoreInternal.updateRecord(record)
        if (downloadEngine != null) {
            try {
                downloadEngine.prepareRecord(record)
                recordStoreInternal.updateRecord(record)
            } catch (e: Exception) {
                record.state = FileDownloadRecord.State.Fail
                val errMsg = e.message
                // The error code is the exception's statusCode for an ErrorCodeException and 0 for
                // any other exception. The record stays stored as Fail and is never submitted.
                val errCode = if (e is ErrorCodeException) e.statusCode else 0
                recordStoreInternal.updateRecord(record)
                callbackWrapper.notifyFailure(record, errCode, errMsg)
                return
            }
        }
        // When preparation already left the record Downloaded, success is reported and no download
        // is submitted.
        if (record.state == FileDownloadRecord.State.Downloaded) {
            recordStoreInternal.updateRecord(record)
            callbackWrapper.notifySuccess(record)
            return
        }
        val downloadImpl = downloadAdapter.getImpl(record.dlRefLib)
        // Submitted directly to the adapter, so the record takes no registry slot. Nothing is
        // submitted when no implementation matches dlRefLib.
        downloadImpl?.submitTask(record)
        
        listener?.onSessionReady(record)
    }
    
    fun createTasks(list: MutableList<FileDownloadRecord?>) {
        // uptimeMillis is used only to measure how long the inserts take for the log.
        val currentTimeMillis = SystemClock.uptimeMillis()
        val existIds = recordStoreInternal.queryIdSet(sessionId)
        // The new records and the stored ids go to ensureUniqueIds before the records are added.
        BannerChangeListener.ensureUniqueIds(list, existIds)
        recordStoreInternal.addRecords(sessionId, list)
        val childMap = HashMap<String, List<FileDownloadRecord?>?>()
        for (fileDownloadRecord in list) {
            // Group records collect their childRecords under the group's recordId. Each group's
            // children are then copied into the folder store.
            if (fileDownloadRecord!!.isGroup) {
                childMap[fileDownloadRecord.recordId] = fileDownloadRecord.childRecords
            }
        }
        if (!childMap.isEmpty()) {
            for (entry in childMap.entries) {
                val childCurrentTimeMills = SystemClock.uptimeMillis()
                folderRecordStore.copyRecords(sessionId, entry.key, entry.value)
                // Logs each group's copy time and child count. A group whose childRecords is null
                // fails here on the !! call.
                logger.logInfoIds(entry.key, "createChildrenTask", "cost", SystemClock.uptimeMillis() - childCurrentTimeMills, "size", entry.value!!.size)
            }
        }
        logger.logInfo(
            "createTask",
            "cost",
            SystemClock.uptimeMillis() - currentTimeMillis,
            "size",
            list.size
        )
        // The threads start only after all rows are stored, so the producer sees the whole batch.
        resumeInternal()
        for (record in list) {
            // Only non-folder, multi-resolution records signal the start of transcoding.
            if (!record!!.isFolder && record.isMultiResolution) {
                listener?.onTranscodeBegin(record)
            }
        }
    }
    
    fun stopToQueue() {
        logger.logEvent("stopSessionToQueue")
        // The producer stops before the running manager cancels every task. pauseInternal then
        // pauses the consumer, clears the registry and sets running to false.
        producer.pauseProduce()
        runningManager.cancelAllTasks()
        pauseInternal()
    }
    
    fun stopTaskToQueue(recordId: String?) {
        val record = findRecord(recordId) ?: return
        logger.logEventRecord(record, "stopTaskToQueue")
        // A completed record is marked downloaded instead. Folder records are never requeued here.
        if (tryMarkDownloaded(record)) {
            return
        }
        if (record.isFolder) {
            return
        }
        val downloadImpl = downloadAdapter.getImpl(record.dlRefLib)
        // The downloader pauses the record even when it has no running task. Only a running task
        // is requeued, stored and reported as Queueing.
        downloadImpl?.pauseTask(record)
        val runningTask = taskRegistry.getTask(record.recordId)
        if (runningTask != null) {
            runningTask.requeue()
            recordStoreInternal.updateRecord(record)
            listener?.onStateUpdate(FileDownloadRecord.State.Queueing, record)
            callbackWrapper.notifyStateUpdate(record)
        }
    }
    
    fun deleteTask(recordId: String?, deleteWithFile: Boolean) {
        logger.logEventIds(recordId, "deleteTask", "deleteWithFile", deleteWithFile)
        // An unknown id does nothing. Otherwise the downloader deletes the task, optionally with
        // its file, and a cancelled running task frees its slot. All rows for the id are then
        // removed, and the listener and callbacks are told.
        val record = findRecord(recordId)
        if (record != null) {
            val downloadImpl = downloadAdapter.getImpl(record.dlRefLib)
            downloadImpl?.deleteTask(record, deleteWithFile)
            if (taskRegistry.cancelTask(record.recordId)) {
                checkAndRelease(recordId)
            }
            recordStoreInternal.deleteAllRecords(recordId)
            listener?.onTaskDelete(record)
            callbackWrapper.notifyCancelled(recordId)
        }
    }
    
    fun deleteAllTasks(recordIds: MutableList<String>?, notInIds: Boolean, deleteWithFile: Boolean) {
        // The listener is read once into a local, so the same listener hears every delete in this
        // call.
        val listener = this.listener
        logger.logEvent("deleteAllTask", "recordIds", recordIds.toString(), "exclude", notInIds, "deleteWithFile", deleteWithFile)
        var recordIds: MutableList<String> = recordIds ?: mutableListOf()
        // notInIds true means every record except the listed ones. An empty list with notInIds
        // therefore clears the whole session, while an empty list without it deletes nothing.
        if (recordIds.size == 0) {
            if (notInIds) {
                clearAll(true)
            }
            return
        }
        // The adapter and the store both apply the same ids and the same include or exclude rule.
        downloadAdapter.deleteTasks(sessionId, recordIds, notInIds, deleteWithFile)
        recordStoreInternal.deleteRecordsByIds(recordIds, notInIds, sessionId)
        // In exclude mode only running tasks are cancelled and reported. For example, with ids [a]
        // and running tasks {a, b}, b is cancelled, its slot freed and its deletion reported,
        // while a keeps running.
        if (notInIds) {
            val allTaskIds = taskRegistry.getTaskIds()
            val idSet = HashSet<String>(recordIds)
            for (taskId in allTaskIds) {
                if (idSet.contains(taskId)) {
                    continue
                }
                if (taskRegistry.cancelTask(taskId)) {
                    checkAndRelease(taskId)
                }
                callbackWrapper.notifyCancelled(taskId)
                listener?.onTaskDelete(taskId)
            }
            return
        }
        // Every listed id is reported as cancelled and deleted, whether or not it was running.
        // Only running ones free a slot.
        for (taskId in recordIds) {
            if (taskRegistry.cancelTask(taskId)) {
                checkAndRelease(taskId)
            }
            callbackWrapper.notifyCancelled(taskId)
            listener?.onTaskDelete(taskId)
        }
    }
    
    fun suspendAll() {
        logger.logEvent("suspendAll")
        // Like pauseAll, this stops the adapter and pauses the threads. Here the registry gets
        // pauseAll, the store gets resumeAllDownloading, and Suspend is reported to the callbacks
        // before the listener.
        downloadAdapter.stopAll()
        taskRegistry.pauseAll()
        pauseInternal()
        recordStoreInternal.resumeAllDownloading(sessionId, isFolder)
        callbackWrapper.notifySessionStateChanged(SessionState.Suspend.code())
        listener?.onSuspendStateChanged(SessionState.Suspend.code())
        logger.logEvent("suspend")
    }
    
    fun addRecordsToSession(records: MutableList<FileDownloadRecord?>?, mimeHint: String?) {
        // Nothing happens for a null or empty list, or when no engine service is registered. The
        // engine refreshes the records first, then the main store drops the invalid ones.
        if (records != null && !records.isEmpty()) {
            val engine = ServiceLocator.getService(moduleName, "initialize") as DownloadEngine?
            if (engine != null) {
                engine.refreshRecords(records, mimeHint)
                recordStore.deleteInvalidRecords(records)
            }
        }
    }
    
    fun setScanState(recordId: String?, scanState: Int) {
        val record = findRecord(recordId)
        if (record != null) {
            // The scan state changes only on the running copy; the store is not written here.
            record.scanState = FileScanState.fromValue(scanState)
            taskRegistry.updateRecord(record)
        }
    }
    
    fun updateCookie(cookie: String?, rangeSize: Long) {
        // A null or empty cookie is ignored. Otherwise the cookie and range size go to the
        // adapter.
        if (TextUtils.isEmpty(cookie)) {
            return
        }
        downloadAdapter.updateCookie(cookie, rangeSize, "1")
        logger.logEvent("updateRunningTaskCookie", "rangeSize", rangeSize)
    }
    
    fun reportRecordStatus(recordId: String?) {
        val record = findRecord(recordId)
        // Nothing is reported without a listener or a record. The downloader's status, its
        // SpeedDetail and the live speed are gathered next.
        if (listener == null || record == null) {
            return
        }
        val status: IFileDownloadInterface.DownloadStatus = downloadAdapter.getStatus(record)
        val info: SpeedDetail? = downloadAdapter.getDownloadInfo(record)
        val speed = callbackWrapper.getSpeed(recordId)
        // The report is sent only when the adapter has a SpeedDetail for the record. It includes
        // the ids of every running task.
        if (info != null) {
            listener?.onProcessPause(record, status.ordinal, taskRegistry.getTaskIds(), info, speed)
        }
    }
    
    fun reportRecordProgress(recordId: String?) {
        val record = findRecord(recordId)
        if (listener == null || record == null) {
            return
        }
        val status: IFileDownloadInterface.DownloadStatus = downloadAdapter.getStatus(record)
        val info: SpeedDetail? = downloadAdapter.getDownloadInfo(record)
        val speed = callbackWrapper.getSpeed(recordId)
        // Same gathering as reportRecordStatus, but sent as a progress report. Again a missing
        // SpeedDetail sends nothing.
        if (info != null) {
            listener!!.onTaskProgress(record, status.ordinal, taskRegistry.getTaskIds(), info, speed)
        }
    }
    
    fun wakeProducer() {
        // Only the producer is woken; the consumer is not.
        producer.wakeUp()
    }
    
    // ==================== 内部生命周期控制 ====================
    
    fun pauseInternal() {
        // Pausing clears the registry, so checkAndRelease calls that arrive later find nothing to
        // remove. The video-trans query is stopped with the main store, even in a folder session.
        producer.pauseProduce()
        consumer.pauseConsume()
        taskRegistry.clearAll()
        running = false
        listener?.stopVideoTransQuery(recordStore, sessionId)
    }
    
    fun resumeInternal() {
        // Starts both threads, sets running to true and starts the video-trans query with the main
        // store.
        producer.startProduce()
        consumer.startConsume()
        running = true
        listener?.startVideoTransQuery(recordStore, sessionId)
    }
    
    fun stopInternal() {
        // Quits the threads rather than pausing them, clears the registry and sets running to
        // false. It also switches the callback wrapper off. The adapter is unbound before its
        // downloads are stopped.
        producer.quit()
        consumer.quit()
        taskRegistry.clearAll()
        running = false
        callbackWrapper.isEnabled = false

        downloadAdapter.unbindAll()
        downloadAdapter.stopAll()
    }
    
    // ==================== Public API - 回调事件 ====================
    
    fun onDownloadEvent(status: Int, errCode: Int, errMsg: String?, event: AiFullscreenDetectedResult) {
        // Status 0 is ignored. Status 5 frees the record's slot right away on the calling thread.
        // Every other status is posted to FileDownloadExecutor and handled there by
        // handleDownloadEvent.
        if (status == 0) {
            return
        }
        if (status == 5) {
            checkAndRelease(event.recordId)
            return
        }
        FileDownloadExecutor.post2 {
            handleDownloadEvent(this@FileDownloadSession, event, status, errCode, errMsg)
        }
    }
    
    fun setRunningState(recordId: String?, runningCount: Int, fromFolder: Boolean) {
        // A null id returns before the running manager is called.
        runningManager.onFolderRunningListChanged(recordId ?: return, runningCount, fromFolder)
    }
    
    fun onVideoInfo(status: DownloadStatusInfo) {
        // Forwards the status information to the listener when one exists.
        listener?.onSessionEvent(status)
    }

    override fun onSwitchSourceCallback(event: AiFullscreenDetectedResult?, result: SwitchSourceResult) {
        // Nothing happens without a listener. The work is posted to FileDownloadExecutor, and an
        // unknown record ends it.
        if (listener != null) {
            FileDownloadExecutor.post2 {
                val record = findRecord(event!!.recordId) ?: return@post2
                // originUrl is taken before any restore below, so the reported host is that of the
                // URL that was raced.
                val originUrl = record.url
                // A successful race marks the record as speed-raced. Otherwise the url and
                // suggestion that handleSuggestSwitchSource saved on the running task are copied
                // back and cleared, so each is restored only once. In both cases the test type is
                // cleared.
                if (result is SwitchSourceResult.Detail && result.isRaceSuccess()) {
                    record.setHasSpeedRace(true)
                    record.setTestType("")
                } else {
                    val runningTask: FileDownloadTask? = taskRegistry.getTask(record.recordId)
                    if (runningTask != null) {
                        if (!TextUtils.isEmpty(runningTask.url)) {
                            record.url = runningTask.url
                            runningTask.url = ""
                        }
                        if (!TextUtils.isEmpty(runningTask.suggestion)) {
                            record.dlSuggestion = runningTask.suggestion
                            runningTask.suggestion = ""
                        }
                    }
                    record.setTestType("")
                }

                var host = ""
                try {
                    // A malformed URL leaves the host as "" and logs the error. The comparison is
                    // still reported, and the record is persisted.
                    host = URL(originUrl).host
                } catch (e: MalformedURLException) {
                    logger.logErrorRecordMsg(record, "onSwitchSourceCallback_getHost", e.toString(), "url", originUrl)
                }

                listener?.onSourceCompare(record, result, host)
                persistRecord(record)
            }
        }
    }
    
    /** 尝试标记为已下载 */
    private fun tryMarkDownloaded(record: FileDownloadRecord): Boolean {
        // A record whose dlRefLib has no implementation always gives false, even if its state is
        // Downloaded.
        val downloadImpl = downloadAdapter.getImpl(record.dlRefLib)
        if (downloadImpl != null) {
            val status = downloadImpl.getStatus(record)
            // Either a Downloaded state or a COMPLETE status from the downloader finishes the
            // record. Its downloaded size is set to the total, it is stored and its slot is freed.
            // The method returns true, so the caller stops.
            if (record.state == FileDownloadRecord.State.Downloaded || status == IFileDownloadInterface.DownloadStatus.COMPLETE) {
                record.downloadedSize = record.totalSize
                record.state = FileDownloadRecord.State.Downloaded
                listener?.onTaskSuccess(record)
                recordStoreInternal.updateRecord(record)
                checkAndRelease(record.recordId)
                callbackWrapper.notifySuccess(record)
                return true
            }
        }
        return false
    }
    
    // ==================== 会话状态控制 ====================
    
    enum class SessionState(private val value: Int) {
        /**
         * These codes go to notifySessionStateChanged and onSuspendStateChanged: PauseAll is 0,
         * ResumeAll 1, ClearAll 2, Suspend 3 and KeepOn 4.
         */
        PauseAll(0), ResumeAll(1), ClearAll(2), Suspend(3), KeepOn(4);
        
        fun code(): Int = value
    }
    
    fun persistRecord(record: FileDownloadRecord) {
        // The running copy is updated first and the store second, so findRecord and later reads of
        // either see the same values.
        taskRegistry.updateRecord(record)
        recordStoreInternal.updateRecord(record)
    }
    
    // ==================== Service-side calls (FileDownloadManager) ====================

    /** Set while the network allows no download, so the session's tasks wait suspended. */
    @Volatile
    private var wifiOnlyMode: Boolean = false

    /** Stops what the session runs: running tasks go back to the queue and the threads pause. */
    fun cancelTask() {
        // The running state is kept, not the session's threads quit as stopInternal would.
        stopToQueue()
    }

    /** The record as the running copy or the store holds it; null when neither has the id. */
    fun ensureTaskLoop(recordId: String?): FileDownloadRecord? {
        // The record comes from findRecord.
        return findRecord(recordId)
    }

    /** The state code of the record, or 0 when the session has no such record. */
    fun getCommitStatus(recordId: String?): Int {
        // The state code comes from the record's state.
        val record = findRecord(recordId) ?: return 0
        return record.state.code()
    }

    /**
     * How many child records the folder record holds; a folder's children are stored under the
     * folder's record id as their session id.
     */
    fun getRecordCount(recordId: String?): Long {
        // An empty or null id gives 0. The count always comes from the folder store, whatever kind
        // of session this is.
        if (TextUtils.isEmpty(recordId)) {
            return 0L
        }
        return folderRecordStore.queryIdSet(recordId).size.toLong()
    }

    /**
     * The records of this session whose dlRefId is id, kept to those named in titles when titles
     * are given.
     */
    fun getRecordsById(id: String?, titles: Array<String?>?, author: String?, coverUrl: String?): MutableList<FileDownloadRecord> {
        // An empty id gives an empty list.
        if (TextUtils.isEmpty(id)) {
            return ArrayList()
        }
        val records = recordStoreInternal.queryRecords(
            "session_id = ? AND dl_ref_id = ?",
            arrayOf(sessionId, id),
            "record_create_time DESC",
            null
        )
        // No titles, or an empty array, returns every match. Otherwise only records whose fileName
        // exactly equals one of the titles remain.
        if (titles == null || titles.isEmpty()) {
            return records
        }
        val names = HashSet<String?>(titles.asList())
        val result = ArrayList<FileDownloadRecord>()
        for (record in records) {
            if (names.contains(record.fileName)) {
                result.add(record)
            }
        }
        return result
    }

    /** Downloaded records of the ids whose meta info matches keyword, at most limit of them. */
    fun getRecordsByList(ids: List<String?>, keyword: String?, limit: Int): List<FileDownloadRecord?>? {
        // Forwards to listRecordsByIdsAndLib.
        return listRecordsByIdsAndLib(ids, keyword, limit)
    }

    /** The records whose meta info holds the key-value fragment. */
    fun getRecordsByPair(keyValue: String?): MutableList<FileDownloadRecord?>? {
        // Forwards to listRecordsByLib.
        return listRecordsByLib(keyValue)
    }

    /** Every record of the session in the state. */
    fun getRecordsByState(state: Int): MutableList<FileDownloadRecord> {
        // The code is parsed with State.parseFrom, then queried with limit -1 and offset 0.
        return listRecordsByState(FileDownloadRecord.State.parseFrom(state), -1, 0)
    }

    /**
     * Reads this session's records whose ids are in the list.
     */
    fun getRecordsByTags(ids: MutableList<String>): MutableList<FileDownloadRecord> {
        return listRecordsByIdList(ids)
    }

    /** How many tasks of this session run now; a folder record counts as this number. */
    fun getSessionCount(): Int {
        // The same count as getRunningCount and hasRunningTasks, read from the registry.
        return taskRegistry.getTaskCount()
    }

    /** How many tasks this session may run at once. */
    fun getTaskCount(): Int {
        // The registry capacity fixed at construction. setMaxSize goes to the running manager
        // instead of the registry.
        return taskRegistry.getMaxSize()
    }

    /** How many records the session holds. */
    fun getTaskSize(): Long {
        // Counts every stored id of the session, finished or not.
        return recordStoreInternal.queryIdSet(sessionId).size.toLong()
    }

    /** How many records of the session are in the state. */
    fun getTotalCount(state: FileDownloadRecord.State): Long {
        return getTotalCountByState(state)
    }

    /** Stores the record whose download location was repaired. */
    fun handleSdCardFix(record: FileDownloadRecord) {
        // Writes the running copy and the store through persistRecord.
        persistRecord(record)
    }

    fun hasRecord(recordId: String?): Boolean {
        // True when the id is running or stored.
        return findRecord(recordId) != null
    }

    fun isTaskRunning(): Boolean {
        // Reads the registry's task count, not the running flag that isRunning reports.
        return hasRunningTasks()
    }

    fun isWifiOnlyMode(): Boolean {
        // Set by updateTaskStateByNetwork.
        return wifiOnlyMode
    }

    /** Starts the producer and consumer on the records already queued. */
    fun markTimerOffset() {
        // Sets running to true and starts the video-trans query as well.
        resumeInternal()
    }

    /** Sets the record to the state of the result code and tells the callbacks. */
    fun notifyDownloadComplete(recordId: String?, result: Int) {
        // notify is true, so the listener and callbacks hear the new state.
        updateTaskState(recordId, result, true)
    }

    fun queryRecords(
        state: FileDownloadRecord.State,
        keyword: String?,
        limit: Int,
        ascending: Boolean,
        caseInsensitive: Boolean
    ): MutableList<FileDownloadRecord> {
        // caseInsensitive is passed on as listRecordsByStateAndKeyword's excludeVideo argument.
        return listRecordsByStateAndKeyword(state, keyword, limit, ascending, caseInsensitive)
    }

    fun recordsDownloadFailed(records: MutableList<FileDownloadRecord?>?, mimeHint: String?) {
        // Forwards to addRecordsToSession, so nothing happens without an engine or records.
        addRecordsToSession(records, mimeHint)
    }

    /** Wakes producer and consumer so that the next queued record is handed out. */
    fun refreshAll() {
        // Both threads are woken; no slot is freed here.
        producer.wakeUp()
        consumer.wakeUp()
    }

    /** Frees the running slot of the record, if it holds one, and wakes the threads. */
    fun refreshTask(recordId: String?) {
        // When a slot is freed, checkAndRelease has already woken both threads, and refreshAll
        // wakes them again.
        checkAndRelease(recordId)
        refreshAll()
    }

    /** Reads the running tasks' records again from the store. */
    fun reloadRecords() {
        // Records no longer in the store are skipped, and the registry keeps its old copy for
        // them.
        for (recordId in taskRegistry.getTaskIds()) {
            val record = recordStoreInternal.queryRecordById(recordId) ?: continue
            taskRegistry.updateRecord(record)
        }
    }

    fun replaceTasks(recordId: String?, scanState: Int) {
        // Only the running copy's scan state changes; the store is not written.
        setScanState(recordId, scanState)
    }

    /** The folder session runs up to value tasks at once (set by its parent's running task). */
    fun setSuspendedTasksState(value: Int) {
        // Folder sessions also wake both threads through setMaxSize.
        setMaxSize(value)
    }

    fun startAll() {
        // Resumes failed and paused records and starts both threads.
        resumeAll(true)
    }

    fun stopTask(recordId: String?) {
        // Requeues the record only when it has a running task.
        stopTaskToQueue(recordId)
    }

    fun updateAndSaveRecord(record: FileDownloadRecord?): FileDownloadRecord? {
        // Same preconditions and results as saveRecordIfAbsent.
        return saveRecordIfAbsent(record)
    }

    fun updateTaskInfo(record: FileDownloadRecord) {
        // Persists the record, then notifies the callbacks only; the listener is not called here.
        persistRecord(record)
        callbackWrapper.notifyStateUpdate(record)
    }

    /** Sets the total size of the record and stores it. */
    fun updateTaskSize(recordId: String?, size: Long) {
        val record = findRecord(recordId) ?: return
        // The size is stored in both the running copy and the store.
        record.totalSize = size
        persistRecord(record)
    }

    /** Sets the record to the state code; notify also tells the listener and callbacks. */
    fun updateTaskState(recordId: String?, state: Int, notify: Boolean) {
        val record = findRecord(recordId) ?: return
        // The code goes through State.parseFrom. The record is persisted in both places before any
        // slot is freed.
        val newState = FileDownloadRecord.State.parseFrom(state)
        record.state = newState
        persistRecord(record)
        // Downloaded, Fail and Pause end the run, so the slot is freed and the threads wake. For
        // example, a code that parses to Fail is stored and its slot released before the listener
        // hears it.
        if (newState == FileDownloadRecord.State.Downloaded || newState == FileDownloadRecord.State.Fail ||
            newState == FileDownloadRecord.State.Pause) {
            checkAndRelease(record.recordId)
        }
        if (notify) {
            listener?.onStateUpdate(newState, record)
            callbackWrapper.notifyStateUpdate(record)
        }
    }

    /**
     * Without a usable network (resume false) the session's tasks are suspended; with it back
     * they resume.
     */
    fun updateTaskStateByNetwork(resume: Boolean) {
        // The flag changes before the tasks are resumed or suspended, so isWifiOnlyMode already
        // shows the new value while that work runs.
        if (resume) {
            wifiOnlyMode = false
            resumeSuspended(true)
        } else {
            wifiOnlyMode = true
            suspendAll()
        }
    }

    // ==================== Static Handler Methods ====================
    
    companion object {
        
        /**
         * The queue capacity and registry size of a non-folder session.
         */
        private const val MAX_TASK_COUNT = 3
        
        /** 处理测速换源回调 */
        @JvmStatic
        fun handleIpRace(
            session: FileDownloadSession,
            event: AiFullscreenDetectedResult,
            reason: IpRaceCallbackReason?,
            body: String?
        ) {
            // Handles IP race callbacks for a known record. The live speed goes into every report.
            // LOW_SPEED_DETECT and RESULT_FOR_NEW_IP_REQUEST both carry the SPEED_SLOW reason code
            // and the parsed body, and go to onSwitchSourceError or onDownloadProgress in turn.
            // SPEED_RACE_RESULT builds a SwitchSourceResult.Detail. Any other reason does nothing.
            val record = session.findRecord(event.recordId) ?: return
            val speed = session.callbackWrapper.getSpeed(record.recordId)
            if (reason === IpRaceCallbackReason.LOW_SPEED_DETECT) {
                session.listener?.onSwitchSourceError(
                    record, SwitchSourceReason.SPEED_SLOW.reason.toLong(),
                    speed,
                    record.url,
                    IpRequestParserHolder.instance.parseIpRequestResult(body)
                )
            } else if (reason === IpRaceCallbackReason.RESULT_FOR_NEW_IP_REQUEST) {
                session.listener?.onDownloadProgress(
                    record,
                    SwitchSourceReason.SPEED_SLOW.reason.toLong(),
                    speed,
                    record.url,
                    IpRequestParserHolder.instance.parseIpRequestResult(body)
                )
            } else if (reason === IpRaceCallbackReason.SPEED_RACE_RESULT) {
                // A malformed record URL leaves the host "" and is logged, and the race result is
                // still reported.
                var host = ""
                try {
                    host = URL(record.url).host
                } catch (e: MalformedURLException) {
                    session.logger.logErrorRecordMsg(record, "onIpRace_getHost", e.toString(), "url", record.url)
                }
                if (session.listener != null) {
                    // The default Detail reports failure with empty fields. It is used when the
                    // body is null or is not valid JSON.
                    var detail = SwitchSourceResult.Detail(false, "", "", "", "", "", null, "")
                    if (body != null) {
                        try {
                            val jsonObject = JSONObject(body)
                            val raceTime = jsonObject.optString("race_time", "")
                            val oldSpeedBeforeRacing = jsonObject.optString("old_speed_before", "")
                            val oldSpeedRacing = jsonObject.optString("old_speed_racing", "")
                            val newSpeed = jsonObject.optString("new_speed", "")
                            val errorCode = jsonObject.optString("error_code", "")
                            val type = jsonObject.optString("type", "")
                            // Each missing field reads as "". The race counts as successful only
                            // when "result" is exactly the string "1"; "0", "true" or a missing
                            // key all give false.
                            val result = jsonObject.optString("result", "") == "1"
                            detail = SwitchSourceResult.Detail(
                                result,
                                errorCode,
                                raceTime,
                                oldSpeedBeforeRacing,
                                oldSpeedRacing,
                                newSpeed,
                                jsonObject, type
                            )
                        } catch (e: JSONException) {
                            // A parse error is logged under its own tag, and the default Detail is
                            // still sent to onSourceCompare.
                            DownloadLog.createLogger("SwitchSourceResultAdapter")
                                .logErrorMsg("getSpeedRaceResult", e.toString())
                        }
                    }
                    session.listener?.onSourceCompare(record, detail, host)
                }
            }
        }
        
        /** 处理下载事件 */
        @JvmStatic
        fun handleDownloadEvent(
            session: FileDownloadSession,
            event: AiFullscreenDetectedResult,
            status: Int,
            errCode: Int,
            errMsg: String?
        ) {
            // Applies one engine event to the record, looked up through findRecord. An unknown
            // record drops the event.
            val recordId = event.recordId
            val record = session.findRecord(recordId)
            if (record == null) {
                return
            }
            
            session.logger.logEventRecord(
                record, "onDownloadEvent",
                "status", status,
                "state", record.state.name,
                "errCode", errCode,
                "errMsg", errMsg.toString()
            )
            
            // A non-empty dlRefId from the event replaces the record's, whatever the status. It
            // reaches storage only in the branches that store the record.
            if (!TextUtils.isEmpty(event.dlRefId)) {
                record.dlRefId = event.dlRefId
            }
            
            if (status == 1) { // on_start
                // m3u8 downloads keep their own file name, and every other format takes the
                // engine's file name.
                if (!TextUtils.equals("m3u8", record.videoFormat)) {
                    record.fileName = event.fileName
                }
                
                session.recordStoreInternal.updateRecord(record)
                session.listener?.onTaskCreate(record)
                
                // 如果 session 被暂停，暂停任务
                if (!record.priorityFlag &&
                    (!session.running ||
                        record.state == FileDownloadRecord.State.Pause ||
                        record.state == FileDownloadRecord.State.Suspend)) {
                    val downloadImpl = session.downloadAdapter.getImpl(record.dlRefLib)
                    downloadImpl!!.pauseTask(record)
                    session.listener?.onStateUpdate(record.state, record)
                    session.callbackWrapper.notifyStateUpdate(record)
                }
            } else if (status == 2) { // on_progress
                // For m3u8 the total only grows. With a stored total of 100, an event total of 80
                // keeps 100, while 150 replaces it.
                record.downloadedSize = event.downloadedSize
                if (TextUtils.equals("m3u8", record.videoFormat)) {
                    if (event.totalSize > 0L && event.totalSize > record.totalSize) {
                        record.totalSize = event.totalSize
                    }
                }
                if (session.listener != null) {
                    val impl = session.downloadAdapter.getImpl(record.dlRefLib)
                    session.listener!!.onTaskStart(impl, record, record.downloadedSize, record.totalSize)
                }
                // Every progress event writes the running copy and the store before the callbacks
                // get the new sizes.
                session.persistRecord(record)
                session.callbackWrapper.notifyProgress(
                    record,
                    record.downloadedSize,
                    record.totalSize
                )
            } else if (status == 3) { // on_complete
                // A positive event total that differs from the stored one replaces it.
                if (event.totalSize > 0L && event.totalSize != record.totalSize) {
                    record.totalSize = event.totalSize
                }
                // A Converting record only becomes Downloaded. Any other record also gets its
                // downloaded size set to the total, and onTaskSuccess runs only when an
                // implementation exists and isActive is false.
                if (record.state == FileDownloadRecord.State.Converting) {
                    record.state = FileDownloadRecord.State.Downloaded
                } else {
                    record.state = FileDownloadRecord.State.Downloaded
                    record.downloadedSize = record.totalSize
                    val downloadImpl = session.downloadAdapter.getImpl(record.dlRefLib)
                    if (downloadImpl != null && !downloadImpl.isActive) {
                        session.listener?.onTaskSuccess(record)
                    }
                }
                // Only the store is written here, not the running copy, before success is reported
                // and the slot freed.
                session.recordStoreInternal.updateRecord(record)
                session.callbackWrapper.notifySuccess(record)
                session.checkAndRelease(record.recordId)
            } else if (status == 4) { // on_error
                // Only Downloading and Converting records turn to Fail here. In every state the
                // slot is freed at the end of this branch.
                if (record.state == FileDownloadRecord.State.Downloading) {
                    record.state = FileDownloadRecord.State.Fail
                    
                    val exception = DownloadException(errCode, errMsg ?: "")
                    DownloadExceptionHandler().handleDownloadFailure(record, exception)
                    val runningTask = session.taskRegistry.getTask(recordId)
                    // A retry needs a running task whose tryRetry accepts the error. retryTask
                    // then gets the registry's copy of the record, not the looked-up one.
                    val canRetry =
                        runningTask != null && runningTask.tryRetry(
                            exception.errCode,
                            exception.errMsg
                        )
                    if (canRetry) {
                        session.retryTask(runningTask!!.record)
                    } else {
                        
                        // With no retry, the failure is reported to the listener, stored and sent
                        // to the callbacks.
                        session.listener?.onTaskFailure(
                            record,
                            exception.errCode,
                            exception.errMsg,
                            "download_fail_node_downloader"
                        )
                        session.persistRecord(record)
                        session.callbackWrapper.notifyFailure(
                            record,
                            exception.errCode,
                            exception.errMsg
                        )
                    }
                } else if (record.state == FileDownloadRecord.State.Converting) {
                    // A failed conversion is reported and stored without any retry attempt.
                    record.state = FileDownloadRecord.State.Fail
                    
                    val exception = DownloadException(errCode, errMsg ?: "")
                    DownloadExceptionHandler().handleDownloadFailure(record, exception)
                    session.listener?.onTaskFailure(
                        record,
                        exception.errCode,
                        exception.errMsg,
                        "download_fail_node_downloader"
                    )
                    session.persistRecord(record)
                    session.callbackWrapper.notifyFailure(
                        record,
                        exception.errCode,
                        exception.errMsg
                    )
                }
                session.checkAndRelease(record.recordId)
            } else if (status == 6) { // on_pause
                // A Pause record frees its slot, and so does a running task whose queue was
                // cancelled. A running task also has its run count reset.
                if (record.state == FileDownloadRecord.State.Pause) {
                    session.logger.logEventRecord(record, "pauseStartProduce")
                    session.checkAndRelease(record.recordId)
                }
                val runningTask = session.taskRegistry.getTask(recordId)
                if (runningTask != null) {
                    runningTask.resetRunCount()
                    if (runningTask.isQueueCancelled) {
                        session.checkAndRelease(record.recordId)
                    }
                }
                
                // The record's implementation is told the record changed, and the listener hears
                // that the task is prepared.
                session.downloadAdapter.getImpl(record.dlRefLib)!!.onRecordChanged(record)
                session.listener?.onTaskPrepared(record)
            } else if (status == 7) { // on_downloaded
                // The total is refreshed from the event, and the downloaded size becomes the
                // total. Success is then reported and persisted, with no slot freed here.
                if (event.totalSize > 0L && event.totalSize != record.totalSize) {
                    record.totalSize = event.totalSize
                }
                record.downloadedSize = record.totalSize
                session.listener?.onTaskSuccess(record)
                session.persistRecord(record)
                session.callbackWrapper.notifySuccess(record)
            } else if (status == 8) { // on_convert_start
                session.logger.logEventRecord(
                    record, "dataConverting",
                    "errCode", errCode,
                    "errMsg", errMsg.toString(),
                    "state", record.state.name
                )
                // Only the first conversion start is acted on, so repeated events for a Converting
                // record change nothing.
                if (record.state != FileDownloadRecord.State.Converting) {
                    record.state = FileDownloadRecord.State.Converting
                    session.listener?.onPackageBegin(record)
                    session.callbackWrapper.notifyVideoTransCoding(record)
                    session.persistRecord(record)
                }
            } else if (status == 9) { // on_convert_complete
                session.logger.logEventRecord(
                    record, "dataConvertEnd",
                    "errCode", errCode,
                    "errMsg", errMsg.toString(),
                    "fileNameAfterConvert", event.convertedFileName
                )
                // Only a Converting record takes the result. errCode 0 marks success and records
                // the converted file name. Any other code marks the error and is reported with the
                // code as its message.
                if (record.state == FileDownloadRecord.State.Converting) {
                    if (errCode == 0) {
                        record.markVideoConvertSuccess()
                        record.fileNameLocalInReal = event.convertedFileName
                        session.listener?.reportDownloadEnd(record, true, errCode, errMsg ?: "")
                        session.persistRecord(record)
                    } else {
                        record.setVideoConvertError(errCode)
                        session.listener?.reportDownloadEnd(record, false, errCode, errCode.toString())
                        session.callbackWrapper.notifyFailure(
                            record,
                            errCode,
                            errCode.toString()
                        )
                        session.persistRecord(record)
                    }
                }
            }
        }
        
        /** 处理建议切换源 */
        @JvmStatic
        fun handleSuggestSwitchSource(
            session: FileDownloadSession,
            event: AiFullscreenDetectedResult,
            reason: Long
        ) {
            // Needs a known record and a registered engine; otherwise nothing happens. An
            // exception anywhere in the steps below is logged, not thrown.
            val record = session.findRecord(event.recordId) ?: return
            val logger = session.logger
            val downloadEngine =
                ServiceLocator.getService(
                    session.moduleName,
                    "initialize"
                ) as DownloadEngine?
            if (downloadEngine == null) {
                return
            }
            try {
                val speed = session.callbackWrapper.getSpeed(record.recordId)
                // For SPEED_SLOW the record remembers the test type and its speed before the race.
                // The running task keeps the current url and suggestion, which
                // onSwitchSourceCallback later copies back if the race does not succeed.
                if (reason == SwitchSourceReason.SPEED_SLOW.reason.toLong()) {
                    record.testType = "dl_slow"
                    record.speedBeforeRace = speed
                    val runningTask = session.taskRegistry.getTask(record.recordId)
                    if (runningTask != null) {
                        runningTask.url = record.url
                        runningTask.suggestion = record.dlSuggestion
                    }
                    session.persistRecord(record)
                }
                if (session.listener != null) {
                    // A running task's url is reported. A priority record with no running task
                    // reports its own url, and any other record is not reported.
                    val runningTask = session.taskRegistry.getTask(record.recordId)
                    if (runningTask != null) {
                        session.listener!!.onSwitchSourceError(
                            record,
                            reason,
                            speed,
                            runningTask.url,
                            null
                        )
                    } else if (record.priorityFlag) {
                        session.listener!!.onSwitchSourceError(
                            record,
                            reason,
                            speed,
                            record.url,
                            null
                        )
                    }
                }
                // The engine switches the source. A SPEED_SLOW switch that yields no new URL is
                // logged and stops here, with no progress update and no slow report.
                downloadEngine.switchSource(record, reason)
                if (reason == SwitchSourceReason.SPEED_SLOW.reason.toLong() && !record.isDownloadUrlChange) {
                    logger.logErrorRecordMsg(
                        record,
                        "onSuggestSwitchSource",
                        "no_new_download_url",
                        "reason",
                        reason
                    )
                    return
                }
                // The adapter is updated with the reason, then the listener hears the slow switch.
                // A running task supplies its url, while a priority record sends null.
                session.downloadAdapter.updateProgress(record, reason)
                if (session.listener != null) {
                    val runningTask = session.taskRegistry.getTask(record.recordId)
                    if (runningTask != null) {
                        session.listener!!.onSwitchSourceSlow(
                            record,
                            reason,
                            speed,
                            runningTask.url,
                            null
                        )
                    } else if (record.priorityFlag) {
                        session.listener!!.onSwitchSourceSlow(record, reason, speed, null, null)
                    }
                }
            } catch (e: Exception) {
                logger.logErrorRecordMsg(
                    record,
                    "onSuggestSwitchSource",
                    e.toString(),
                    "reason",
                    reason
                )
            }
        }
        
        /** 处理文件自动重命名 */
        @JvmStatic
        fun handleFileAutoRename(
            session: FileDownloadSession,
            event: AiFullscreenDetectedResult,
            newName: String,
            time: Long
        ) {
            // An unknown record is ignored. The time argument is logged under "reason".
            val record = session.findRecord(event.recordId) ?: return
            session.logger.logEventRecord(
                record, "onFileAutoRename",
                "fileName", newName,
                "originFileName", record.fileName,
                "reason", time
            )
            // A plain record takes the new name as both its file name and its local name. A
            // multi-resolution record keeps its file name and only changes the local name.
            if (!record.isMultiResolution) {
                record.fileName = newName
                record.fileNameLocalInReal = newName
                session.persistRecord(record)
            } else {
                record.fileNameLocalInReal = newName
                session.persistRecord(record)
            }
        }
        
        /** 处理 M3U8 进度更新 */
        @JvmStatic
        fun handleM3u8Progress(
            session: FileDownloadSession,
            event: AiFullscreenDetectedResult,
            progress: Long
        ) {
            // Handles progress updates for a known record. Records whose videoFormat is not m3u8
            // are ignored.
            val record = session.findRecord(event.recordId)
            if (record == null) {
                return
            }
            if (TextUtils.equals("m3u8", record.videoFormat)) {
                var needSync = false
                // The total only grows, as in status 2. needSync notes whether it grew.
                if (event.totalSize > 0L && event.totalSize > record.totalSize) {
                    needSync = true
                }
                if (needSync) {
                    record.totalSize = event.totalSize
                }
                
                // The callbacks hear every progress value, even an unchanged one.
                session.callbackWrapper.notifyM3u8Progress(progress, record)
                
                // A write happens only when the progress or the total changed. For example, a
                // stored 40 with an event of 40 and no larger total is not written again.
                if (record.progressByDownloader.toLong() != progress || needSync) {
                    record.progressByDownloader = progress.toInt()
                    session.persistRecord(record)
                }
            }
        }
    }
}
