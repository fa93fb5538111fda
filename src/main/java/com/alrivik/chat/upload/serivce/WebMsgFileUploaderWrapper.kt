/*
 * Connects a web page's message bridge to an upload session manager. It registers itself on the
 * bridge when constructed, turns incoming requests into file picks, re-uploads, status queries or
 * session stops, and sends JSON status reports back. Picked files become UploadTasks in a newly
 * created session, and each task gets this object as progress and state listener, so every
 * progress tick or state change produces a one-file "chat_file_status_report". Work runs in a
 * MainScope, with file mapping on Default, uploads on IO and bridge sends on Main; release()
 * unregisters and cancels that scope.
 */
package com.alrivik.chat.upload.serivce

import com.alrivik.chat.config.cms.CmsSwitch
import com.alrivik.chat.input.UploadFileState
import com.alrivik.chat.trace.TraceLogger2
import com.alrivik.chat.upload.CameraCaptureResult
import com.alrivik.chat.upload.CameraResultMapper
import com.alrivik.chat.upload.UploadFile2
import com.alrivik.chat.upload.UploadProgress
import com.alrivik.chat.web.BridgeEvent
import com.alrivik.chat.web.BridgeJsonUtil
import com.alrivik.chat.web.BridgeMessage
import com.alrivik.chat.web.BridgeMessageListener
import com.alrivik.chat.web.MessageBridge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import mime.MimeTypeResolver
import org.json.JSONArray
import org.json.JSONObject
import app.bridge2.AiOfficeManagerProvider
import logging.Logger2

class WebMsgFileUploaderWrapper(
    val messageBridger: MessageBridge,
    val uploader: UploadSessionManager,
) : BridgeMessageListener, UploadProgressListener, UploadStateListener {

    /**
     * Every coroutine launched here belongs to this scope, including pending bridge sends and
     * upload awaits, so cancelling it in release() stops them all.
     */
    private val scope = MainScope()

    init {
        // Registering in init means messages can arrive as soon as construction finishes; the
        // matching unregister is in release().
        messageBridger.register(this)
    }

    override fun onMessage(message: BridgeMessage) {
        when (message.name) {
            "open_chat_file_picker" -> {
                scope.launch {
                    // A message with no data or no "file_type" ends silently; "max_counts" falls
                    // back to 5 when absent or not an int.
                    val data = message.data ?: return@launch
                    val fileType = BridgeJsonUtil.getString(data, "file_type") ?: return@launch
                    val maxCounts = data.optInt("max_counts", 5)
                    // Only "image" and "doc" open a picker, and any other file_type does nothing;
                    // both pickers hand their result to handlePickOriginResult.
                    if (fileType == "image") {
                        AiOfficeManagerProvider.getInstance().hostBridge.checkPermission(
                            maxCounts,
                            true
                        ) {
                            handlePickOriginResult(it)
                        }
                    } else if (fileType == "doc") {
                        // "file_filter" defaults to "ALL_DOC" and is passed to the host picker
                        // unchanged.
                        val docFileTypes = data.optString("file_filter", "ALL_DOC")
                        AiOfficeManagerProvider.getInstance().hostBridge.pickFile(
                            maxCounts,
                            docFileTypes,
                        ) {
                            handlePickOriginResult(it)
                        }
                    }
                }
            }

            "chat_file_upload_release" -> {
                scope.launch {
                    message.data?.let { data ->
                        BridgeJsonUtil.getString(data, "session_id")?.let {
                            // An unknown session id is ignored; a found session is stopped with
                            // reason "web release", and that stop also reports all its files.
                            val session = uploader.findSession(it)
                            if (session != null) {
                                stopSession(session, "web release")
                            }
                        }
                    }
                }
            }

            "chat_get_file_status" -> {
                // Answers with a full status report (total = true) of every task in the session,
                // or sends nothing when the id is missing or unknown.
                message.data?.let { data ->
                    BridgeJsonUtil.getString(data, "session_id")?.let { id ->
                        scope.launch {
                            uploader.findSession(id)?.let { session ->
                                notifyAllFiles(session)
                            }
                        }
                    }
                }
            }

            "chat_file_reupload" -> {
                message.data?.let { data ->
                    val cacheIds = ArrayList<String>()
                    // Without a "cache_ids" array, the return leaves onMessage entirely and
                    // nothing is re-uploaded.
                    val array = data.optJSONArray("cache_ids")
                    if (array != null) {
                        for (i in 0..(array.length())) {
                            cacheIds.add(array.optString(i))
                        }
                    } else {
                        return
                    }
                    val sessionId = data.optString("session_id")
                    // Empty strings, which optString yields for missing or null entries, are
                    // dropped before matching.
                    val filterIds = cacheIds.filter { it.isNotEmpty() }
                    scope.launch {
                        uploader.findSession(sessionId)?.let { session ->
                            val tasks =
                                session.tasks.values.filter { filterIds.contains(it.data.cacheId) }
                            if (tasks.isNotEmpty()) {
                                uploadFiles(session, tasks)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps the picker result off the main thread, creates a new session, announces the new tasks,
     * starts them and then waits for every result so it can log success or failure. An empty
     * result does nothing, not even creating a session.
     */
    private fun handlePickOriginResult(pickOriginResult: CameraCaptureResult) {
        scope.launch(Dispatchers.Default) {
            if (pickOriginResult.items.isNotEmpty()) {
                val pickedFiles = CameraResultMapper.mapper.map(pickOriginResult).files
                val files = pickedFiles.map {
                    // Every picked file starts as UPLOADING with progress 0 before any task exists
                    // for it.
                    UploadFileState(
                        UploadFileState.UploadingState.UPLOADING,
                        0f,
                        it
                    )
                }
                scope.launch {
                    val session = uploader.createSession(null)
                    val finishedTasks = mutableMapOf<UploadTask, TaskFuture>()
                    val files2 = mutableListOf<UploadFile2>()
                    files.forEach { fileState ->
                        // Reuse a task that already has a pending result instead of uploading again
                        val task = session.findTask(fileState.data.fileId)
                        val def = task?.resultDeferred
                        // A found task is reused only when the CMS switch is on; otherwise every
                        // file gets a fresh task.
                        if (task != null && def != null && CmsSwitch.instance.isEnabled()) {
                            finishedTasks[task] = TaskFuture(fileState.data, def)
                        } else {
                            files2.add(fileState.data)
                        }
                    }
                    val tasks = files2.map {
                        UploadTask(session = session, data = it)
                    }
                    // The pick-finish event lists only the new tasks and is sent before they
                    // start, so reused tasks are not in it.
                    notifyFilePickerFinish(session, tasks)
                    // New futures are merged with the reused ones, so the loop below awaits both
                    // kinds.
                    finishedTasks += uploadFiles(session, tasks)
                    finishedTasks.forEach {
                        // Results are awaited one at a time in map order, so a slow upload delays
                        // the logging of later files but not their uploads.
                        val result = it.value.future.await()
                        if (result.success) {
                            TraceLogger2.instance.log(
                                "WebFileUploader",
                                "handlePickOriginResult success: ${it.value.data.fileName}"
                            )
                        } else {
                            TraceLogger2.instance.log(
                                "WebFileUploader",
                                "handlePickOriginResult fail: ${it.value.data.fileName}"
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the per-file JSON used by both bridge events; material_id and url stay null until the
     * task has a result.
     */
    private fun buildFileJson(it: UploadTask): JSONObject {
        val obj = JSONObject()
        val mimeType = MimeTypeResolver.instance.getMimeType(it.data)
        obj.put("mime_type", mimeType)
        obj.put("cache_id", it.data.cacheId)
        obj.put("file_path", it.data.filePath)
        obj.put("file_name", it.data.fileName)
        obj.put("file_size", it.data.fileSize)
        obj.put("material_id", it.result?.resKey)
        obj.put("url", it.result?.url)
        obj.put("upload_progress", it.progress)
        val metadata = it.data.metadata
        if (metadata is UploadProgress) {
            obj.put("image_width", metadata.progress)
            obj.put("image_height", metadata.total)
        }
        // Example: FINISH with a successful result gives "finished", while FINISH with a null
        // result or an unlisted error code gives "upload_failed"; WAITING gives "pre_upload", and
        // every other state is reported as "uploading".
        val status = when (it.state) {
            TaskState.FINISH -> {
                val r = it.result
                when {
                    r?.success == true -> "finished"
                    r?.errorCode == UploadErrorCode.REVIEW_FAIL -> "audit_not_pass"
                    r?.errorCode == UploadErrorCode.FILE_TOO_LARGE -> "file_too_big"
                    r?.errorCode == UploadErrorCode.FILE_FORMAT_ERROR -> "format_error"
                    else -> "upload_failed"
                }
            }

            TaskState.WAITING -> {
                "pre_upload"
            }

            else -> {
                "uploading"
            }
        }
        obj.put("file_status", status)
        return obj
    }

    private fun notifyAllFiles(session: UploadSession) {
        notifyFileState(session, session.tasks.values.toList())
    }

    /**
     * Carries the same payload as notifyFileState, but under the "finish_chat_file_pick" event
     * name.
     */
    private fun notifyFilePickerFinish(
        session: UploadSession,
        tasks: List<UploadTask>,
        total: Boolean = true,
    ) {
        val bridgeObj = JSONObject()
        bridgeObj.put("session_id", session.sessionId)
        bridgeObj.put("total", total)
        val array = JSONArray()
        tasks.forEach {
            array.put(buildFileJson(it))
        }
        bridgeObj.put("files", array)
        // The JSON is built on the caller's thread; only the send is posted to Main, so it happens
        // after this method returns.
        scope.launch(Dispatchers.Main) {
            messageBridger.send(BridgeEvent("finish_chat_file_pick", bridgeObj))
        }
    }

    private fun notifyTaskState(session: UploadSession, task: UploadTask) {
        // total = false marks a single-task update rather than a full list.
        notifyFileState(session, listOf(task), false)
    }

    private fun notifyFileState(
        session: UploadSession,
        tasks: List<UploadTask>,
        total: Boolean = true
    ) {
        val bridgeObj = JSONObject()
        bridgeObj.put("session_id", session.sessionId)
        bridgeObj.put("total", total)
        val array = JSONArray()
        tasks.forEach {
            array.put(buildFileJson(it))
        }
        bridgeObj.put("files", array)
        scope.launch(Dispatchers.Main) {
            messageBridger.send(BridgeEvent("chat_file_status_report", bridgeObj))
        }
    }

    suspend fun createSession(sessionId: String?): UploadSession {
        return uploader.createSession(sessionId)
    }

    /**
     * The upload manager is released first, then the bridge listener is removed, then the scope is
     * cancelled, which drops any sends or awaits still pending.
     */
    fun release() {
        uploader.release()
        messageBridger.unregister(this)
        scope.cancel()
    }

    /**
     * The progress argument is not used directly; the report reads the task's own progress field.
     */
    override fun onProgress(task: UploadTask, data: UploadFile2, progress: Float) {
        notifyTaskState(task.session, task)
    }

    /**
     * Each state change of a task sends one status report for that task.
     */
    override fun onStateChanged(task: UploadTask, data: UploadFile2, state: TaskState) {
        notifyTaskState(task.session, task)
    }

    suspend fun removeFiles(session: UploadSession, files: List<UploadFile2>) {
        files.forEach {
            // configureSession is applied once per file; the session is stopped only if it ends
            // with no tasks, and a full report follows either way.
            uploader.configureSession(session, it)
        }
        if (session.tasks.isEmpty()) {
            uploader.stopSession(session, "user remove")
        }
        notifyAllFiles(session)
    }

    suspend fun stopSession(session: UploadSession, reason: String) {
        uploader.stopSession(session, reason)
        notifyAllFiles(session)
    }

    suspend fun uploadFiles(
        session: UploadSession,
        tasks: List<UploadTask>
    ): Map<UploadTask, TaskFuture> {
        val map = mutableMapOf<UploadTask, TaskFuture>()
        tasks.forEach {
            // Listeners are attached before startTask so that state changes caused by starting a
            // task are reported too.
            it.addStateListener(this)
            it.addListener(this)
            uploader.startTask(session, it)
        }
        // One full report covers all tasks after every one has been started and before any has
        // been executed.
        notifyAllFiles(session)
        tasks.forEach {
            // Each task runs in its own IO coroutine and its Deferred is stored at once; when
            // executeTask finishes, a single-task report is sent.
            val result = scope.async(Dispatchers.IO) {
                uploader.executeTask(it).also { result ->
                    notifyTaskState(session, it)
                }
            }
            map[it] = TaskFuture(it.data, result)
        }
        // Reports whether every task got its own map entry; tasks that are equal as keys would
        // collapse into one.
        Logger2.report(map.size == tasks.size)
        return map
    }

    /**
     * Collects futures only for tasks that already have a resultDeferred, sending each one's
     * current status and attaching this object as listener again; an unknown session gives an
     * empty map.
     */
    fun getTaskFutures(sessionId: String): Map<UploadTask, TaskFuture> {
        val map = mutableMapOf<UploadTask, TaskFuture>()
        uploader.findSession(sessionId)?.let { session ->
            session.tasks.values.forEach {
                val def = it.resultDeferred
                if (def != null) {
                    map[it] = TaskFuture(it.data, def)
                    notifyTaskState(session, it)
                    it.addStateListener(this@WebMsgFileUploaderWrapper)
                    it.addListener(this@WebMsgFileUploaderWrapper)
                }
            }
        }
        return map
    }
}
