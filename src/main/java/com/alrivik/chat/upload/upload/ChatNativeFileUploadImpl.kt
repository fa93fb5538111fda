/*
 * Starts uploads of local chat files as sessions, keeps each live session in a process-wide map
 * keyed by its id, and stores a database record of each session so it can be rebuilt later.
 * createTask builds an uploader, queues and starts one task per file, registers the session and
 * writes the record on IO; useExistSession only registers and records a session built elsewhere.
 * UploadService resumes by id: it reuses a live session from the map, or reloads the stored record
 * and recreates the tasks under the same id. It then reports the task list and listens to task
 * updates until every task has finished, when a single completed or error callback ends that
 * watch.
 */
package com.alrivik.chat.upload.upload

import app.chat.model.ServiceHolder
import imageutil.ImageSizeHelper
import chat.bridge.ChatFileItem
import chat.bridge.generateUuid
import chat.bridge.parseFileList
import chat.bridge.toJsonArray
import com.bririlin.qc.service.upload.QcUploadErrorCode
import com.uc.sdk.ulog.ULog
import com.alrivik.chat.config.UploadConfig
import com.alrivik.chat.config.UploadConfigParser
import com.alrivik.chat.upload.CameraResultMapper
import com.alrivik.chat.upload.UploadFile2
import com.alrivik.chat.upload.UploadProgress
import com.alrivik.chat.upload.serivce.AuditStatus
import com.alrivik.chat.upload.serivce.ChatFileUploader
import com.alrivik.chat.upload.serivce.ChatFileUploaderFactory
import com.alrivik.chat.upload.serivce.TaskState
import com.alrivik.chat.upload.serivce.UploadSession
import com.alrivik.chat.upload.serivce.UploadTask
import uploadbridge.UploadCallback
import uploadbridge.UploadRecord
import uploadbridge.UploadRecordDao
import uploadbridge.UploadResourceInfo
import uploadbridge.UploadResumer
import uploaddb.UploadRecordEntity
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlin.jvm.internal.Ref

object ChatNativeFileUploadImpl {

    /**
     * Shared IO scope for database work; jobs launched here run after the calling function has
     * returned, and each block handles its own exceptions.
     */
    val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Concurrent map because entries are written from the caller's thread in createTask and
     * useExistSession and from IO coroutines in reUpload.
     */
    val sessions: MutableMap<String, UploadSession> = ConcurrentHashMap()

    fun createTask(
        bizId: String,
        agentId: String?,
        traceId: String?,
        uploadConfig: UploadConfig,
        localFile: List<ChatFileItem>
    ): String {
        // A new uploader is built for every call from the business ids and config; the same
        // parameters are stored in the record so reUpload can rebuild an equivalent uploader.
        val uploader = ChatFileUploaderFactory.createUploader(bizId, agentId, traceId, uploadConfig)
        val sessionId = generateUuid()
        val uploadSession = uploader.getOrCreateSession(sessionId)
        // runBlocking makes the caller wait until every task is queued and started and the session
        // is in the map, so the returned id can be passed to resumeUpload straight away.
        runBlocking {
            localFile.forEach {
                val task = UploadTask(session = uploadSession, data = CameraResultMapper.toUploadFile(it))
                // Each task is handed to executeTaskAsync and then startTask, one file at a time;
                // reUpload repeats this order for recreated tasks.
                uploader.executeTaskAsync(task)
                uploader.startTask(uploadSession, task)
            }
            sessions[sessionId] = uploadSession
        }
        // The record is written asynchronously, so sessionId is returned before the insert
        // finishes; if the insert fails, the session still works from the map, but reUpload later
        // finds no record and reports TASK_NOT_EXIST.
        scope.launch {
            try {
                // extra is stored as null and the timestamp as 0L; reUpload copies both back
                // unchanged.
                UploadRecordDao.instance.insert(
                    UploadRecord(
                        sessionId,
                        bizId,
                        agentId,
                        traceId,
                        uploadConfig.toJson().toString(),
                        localFile.toJsonArray(),
                        null,
                        0L
                    )
                )
            } catch (e: Exception) {
                // The event is sent only when both the service config and its callback are
                // present; the error is logged either way.
                ServiceHolder.getService().configOrNull?.callback?.recordEvent(
                    "uploadDbError",
                    mapOf("error" to e.message,
                    "pos" to "createTask")
                )
                ULog.e("ChatNativeFileUploadImpl", "insert upload record error: ${e.message}")
            }

        }
        return sessionId
    }

    /**
     * Registers a session whose tasks were created elsewhere and records it using the values held
     * by its uploader, so reUpload can rebuild it the same way as a createTask session.
     */
    fun useExistSession(
        localFile: List<ChatFileItem>,
        uploader: ChatFileUploader,
        uploadSession: UploadSession,
    ): String {
        // The session is registered before this function returns; the record is stored on IO.
        sessions[uploadSession.sessionId] = uploadSession
        scope.launch {
            try {
                UploadRecordDao.instance.insert(
                    UploadRecord(
                        uploadSession.sessionId,
                        uploader.bizIdValue,
                        uploader.subBizIdValue,
                        uploader.traceKeyValue,
                        uploader.uploadConfigValue.toJson().toString(),
                        localFile.toJsonArray(),
                        null,
                        0L
                    )
                )
            } catch (e: Exception) {
                ServiceHolder.getService().configOrNull?.callback?.recordEvent(
                    "uploadDbError",
                    mapOf("error" to e.message,
                        "pos" to "useExistSession")
                )
                ULog.e("ChatNativeFileUploadImpl", "useExistSession insert upload record error: ${e.message}")
            }

        }
        return uploadSession.sessionId
    }

    object UploadService : UploadResumer {

        /**
         * Forwards one task's update to the caller, then checks whether the whole session is now
         * done. A task counts as finished in the progress event only when progress equals exactly
         * 1f. size!! throws if the file size is missing.
         */
        private fun onTaskUpdate(
            isEnd: Ref.BooleanRef,
            callback: UploadCallback,
            entry: MutableMap.MutableEntry<String, UploadTask>,
            uploadSession: UploadSession,
            taskId: String,
            task: UploadTask,
            data: UploadFile2,
            progress: Float
        ) {
            if (!isEnd.element) {
                callback.onProgress(
                    uploadbridge.UploadProgress(
                        progress == 1f,
                        entry.value.id,
                        progress,
                        entry.value.data.size!!,
                        entry.value.data.path,
                        null,
                        null
                    )
                )
            }
            // The completion check comes after the progress event, so the caller sees the last
            // task's progress before the final callback; once isEnd is set, later updates from any
            // task are ignored.
            if (!isEnd.element) {
                if (notifyCompletion(uploadSession.tasks.values, taskId, callback)) {
                    isEnd.element = true
                }
            }
        }

        /**
         * Sends a snapshot of every task in the session. Progress is 1f only for a successful
         * result and 0f otherwise, even for a task partly uploaded, and the finished flag is
         * always false. Image width and height are null when ImageSizeHelper returns no size.
         */
        private fun reportTaskList(
            uploadSession: UploadSession,
            callback: UploadCallback
        ) {
            callback.onTaskList(
                uploadSession.tasks.entries.map {
                    val imageSize = ImageSizeHelper.getImageSize(it.value.data.path)
                    uploadbridge.UploadProgress(
                        false,
                        it.value.id,
                        if (it.value.result?.success == true) 1f else 0f,
                        it.value.data.size!!,
                        it.value.data.path,
                        imageSize?.first,
                        imageSize?.second
                    )

                }
            )
        }


        /**
         * Only tasks in the FINISH state are included. A resource counts as successful only if the
         * upload succeeded and the audit status is OK. The extension is the text after the last
         * dot, e.g. "photo.jpg" gives "jpg" and "README" gives "". Progress values come from the
         * metadata only when it is an UploadProgress.
         */
        private fun collectFinishedResults(tasks: Collection<UploadTask>): List<UploadResourceInfo> {
            return tasks.filter { it.state == TaskState.FINISH }.map { task ->
                val result = task.result
                val success = result?.success == true && result?.auditStatus == AuditStatus.OK
                val resKey = result?.resKey
                val name = task.data.name
                val ext = task.data.name?.substringAfterLast('.', "")
                val url = result?.url
                val size = task.data.size
                val progress = (task.data.metadata as? UploadProgress)?.progress
                val progressMax = (task.data.metadata as? UploadProgress)?.total
                val localPath = task.data.path

                UploadResourceInfo(
                    success,
                    resKey,
                    name,
                    ext,
                    url,
                    size,
                    localPath,
                    progress,
                    progressMax)
            }
        }

        /**
         * Return true if all tasks are finished
         */
        private fun notifyCompletion(
            tasks: Collection<UploadTask>,
            taskId: String,
            callback: UploadCallback
        ): Boolean {
            // Completion means every task is finished: with 3 tasks of which 2 are FINISH, the
            // list has 2 entries, 2 != 3, and nothing is reported.
            val resourceList = collectFinishedResults(tasks)
            if (resourceList.size == tasks.size) {
                if (resourceList.any { it.success == false }) {
                    // An audit rejection on any task takes priority: the whole session is reported
                    // as AUDIT_ERROR even if other tasks failed for other reasons, and every other
                    // failure is reported as NETWORK_ERROR.
                    val isAuditError = tasks.any { it.result?.auditStatus == AuditStatus.NOT_APPROVED }
                    if (isAuditError) {
                        callback.onError(
                            taskId,
                            QcUploadErrorCode.AUDIT_ERROR.code,
                            QcUploadErrorCode.AUDIT_ERROR.errorMsg,
                            resourceList
                        )
                    } else {
                        callback.onError(
                            taskId,
                            QcUploadErrorCode.NETWORK_ERROR.code,
                            QcUploadErrorCode.NETWORK_ERROR.errorMsg,
                            resourceList
                        )
                    }
                } else {
                    callback.onCompleted(taskId, resourceList)
                }
                return true
            }
            return false
        }

        /** Attach observers to all tasks in a session. */
        private fun watchTasks(
            uploadSession: UploadSession,
            taskId: String,
            callback: UploadCallback
        ) {
            // One flag is shared by the listeners of all tasks in this watch, so whichever task
            // completes the session fires the final callback and the other listeners stop
            // reporting.
            val isEnd = Ref.BooleanRef()
            uploadSession.tasks.entries.forEach { entry ->
                entry.value.addListener { task, data, progress ->
                    onTaskUpdate(isEnd, callback, entry, uploadSession, taskId, task, data, progress)
                }
            }
        }

        /** Re-upload logic, executed on IO. */
        private fun reUpload(taskId: String, callback: UploadCallback) {
            // Rebuilds a session from its stored record on IO. Checks run in order: record, files
            // JSON, parsed file list, each file on disk (the first missing file stops the rebuild)
            // and config. Each failed check sends one error with a null resource list and stops.
            scope.launch {
                // The first record for the session id is converted into an UploadRecord; bizId!!
                // and timestamp!! throw if those columns are null.
                val entity = UploadRecordDao.instance.database().sessionQuery(taskId).findFirst() as UploadRecordEntity?
                val record: UploadRecord? = if (entity != null) {
                    UploadRecord(
                        entity.sessionId,
                        entity.bizId!!,
                        entity.agentId,
                        entity.traceId,
                        entity.configJson,
                        entity.filesJson,
                        entity.extra,
                        entity.timestamp!!
                    )
                } else {
                    null
                }
                if (record == null) {
                    callback.onError(taskId, QcUploadErrorCode.TASK_NOT_EXIST.code, QcUploadErrorCode.TASK_NOT_EXIST.errorMsg, null)
                    return@launch
                }
                val filesJson = record.filesJson
                if (filesJson == null || filesJson.isEmpty()) {
                    callback.onError(taskId, QcUploadErrorCode.FILE_NOT_EXIST.code, QcUploadErrorCode.FILE_NOT_EXIST.errorMsg, null)
                    return@launch
                }
                val localFile = filesJson.parseFileList()
                if (localFile.isEmpty()) {
                    callback.onError(taskId, QcUploadErrorCode.FILE_NOT_EXIST.code, QcUploadErrorCode.FILE_NOT_EXIST.errorMsg, null)
                    return@launch
                }
                // return@launch inside forEach leaves the whole coroutine, so no tasks are created
                // when any file is missing.
                localFile.forEach { file ->
                    if (!File(file.path).exists()) {
                        callback.onError(
                            taskId,
                            QcUploadErrorCode.FILE_NOT_EXIST.code, QcUploadErrorCode.FILE_NOT_EXIST.errorMsg,
                            null
                        )
                        return@launch
                    }
                }

                val configJson = record.configJson
                if (configJson == null || configJson.isEmpty()) {
                    callback.onError(taskId, QcUploadErrorCode.CONFIG_NOT_EXIST.code, QcUploadErrorCode.CONFIG_NOT_EXIST.errorMsg, null)
                    return@launch
                }
                val uploadConfig = UploadConfigParser.parse(configJson)
                val uploader = ChatFileUploaderFactory.createUploader(record.bizId, record.agentId, record.traceId, uploadConfig)

                // The stored id is reused as the new session id, so the caller keeps using the
                // same taskId and the map entry for it is replaced.
                val newCreatedSession = uploader.getOrCreateSession(taskId)
                localFile.forEach {
                    val task = UploadTask(session = newCreatedSession, data = CameraResultMapper.toUploadFile(it))
                    uploader.executeTaskAsync(task)
                    uploader.startTask(newCreatedSession, task)
                }
                sessions[taskId] = newCreatedSession
                // The caller receives the task list of the new tasks first, and then listeners are
                // attached for progress and the final callback.
                reportTaskList(newCreatedSession, callback)
                watchTasks(newCreatedSession, taskId, callback)
            }
        }

        /**
         * When the map still has the session, its current state is reported first, and then
         * exactly one of three paths runs: re-upload, final report, or watch.
         */
        override fun resumeUpload(taskId: String, callback: UploadCallback) {
            val session = sessions[taskId]
            if (session != null) {
                reportTaskList(session, callback)

                // A re-upload is needed only when every task has finished, at least one failed,
                // and none was rejected by audit. Audit rejections are not retried;
                // notifyCompletion reports them as AUDIT_ERROR instead.
                val needReUpload = collectFinishedResults(session.tasks.values).let { resourceList ->
                    resourceList.size == session.tasks.size &&
                            resourceList.any { it.success == false } &&
                            session.tasks.values.none { it.result?.auditStatus == AuditStatus.NOT_APPROVED }
                }
                when {
                    needReUpload -> reUpload(taskId, callback)
                    // All tasks are finished, either all successful or with an audit rejection, so
                    // the final callback has just been sent; otherwise tasks are still running and
                    // are watched.
                    notifyCompletion(session.tasks.values, taskId, callback) -> return
                    else -> watchTasks(session, taskId, callback)
                }
                return
            }
            // With no live session under this id, the only source is the stored record, which
            // reUpload checks and rebuilds.
            reUpload(taskId, callback)

        }
    }
}
