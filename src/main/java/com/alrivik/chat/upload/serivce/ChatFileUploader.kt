/*
 * Uploads chat files to a remote store and then polls a review service until each file is
 * approved, rejected or given up on, keeping per-session task and result state. executeTaskAsync
 * starts uploadWithState in the class scope, which registers the task, runs uploadInner on the IO
 * dispatcher and saves the outcome into the session. uploadInner checks earlier results, format,
 * size and a concurrency semaphore, prepares JPEG data, uploads through a callback uploader
 * wrapped as a suspend call, then runs the review loop. A shared string map collects trace and
 * statistics values along the way. The session set is guarded by the uploader's monitor, and each
 * session's maps by that session's monitor.
 */
package com.alrivik.chat.upload.serivce

import com.bririlin.qc.api.QcMimeType
import com.alrivik.chat.config.UploadConfig
import com.alrivik.chat.trace.TraceLogger2
import com.alrivik.chat.upload.FileType
import com.alrivik.chat.upload.UploadFile2
import com.alrivik.chat.upload.jpg.JPEGExifHandler
import com.alrivik.chat.upload.jpg.JpegPreHandler
import logging.Logger2
import app.files.FileUtils2
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Semaphore
import mimetype.FileFormats
import app.ui.FileTypeResolver
import uploadkit.UploaderProvider
import kotlin.coroutines.resume

/**
 * Holds upload and review endpoints, business ids, accepted suffixes and size limits; the host and
 * review id vars are replaced by defaults in init when blank.
 */
class ChatFileUploader(
    private val bizId: String,
    private val subBizId: String?,
    private val traceKey: String?,
    private val uploadHost: String,
    private var uploadBizId: String,
    private var reviewHost: String,
    private var reviewBizId: String,
    private var subHost: String,
    private val supportImageFormat: List<String>,
    private val supportDocFormat: List<String>,
    private var docSizeLimit: Long,
    private var imageSizeLimit: Long,
    private val uploadConfig: UploadConfig
) : UploadSessionManager {
    val traceKeyValue: String?
        get() = traceKey
    val bizIdValue: String
        get() = bizId
    val subBizIdValue: String?
        get() = subBizId
    val uploadConfigValue: UploadConfig
        get() = uploadConfig
    /**
     * MainScope runs on the main dispatcher with a supervisor job, so one failed upload does not
     * cancel the others; release cancels it for good.
     */
    private val scope = MainScope()
    /**
     * These five lazy values read UploadConfig2 once, on first use, and then keep that value for
     * the life of this uploader.
     */
    private val maxReviewCount by lazy { defaultImageLimit() }
    private val maxRetryCount by lazy { defaultMaxRetry() }
    private val maxConcurrency by lazy { defaultConcurrency() }
    private val multiPartSize by lazy { defaultSizeLimit() }
    private val multiPartThreshold by lazy { defaultMultiPartLimit() }
    /**
     * Returns the part size in KB when the file is larger than the threshold, otherwise null for a
     * single-part upload. Example: threshold 1024, size 5242880 bytes, 5242880 / 1024 = 5120 >
     * 1024, so multiPartSize is returned. A negative threshold, a part size of zero or less, or an
     * unknown file size turns multi-part off.
     */
    private fun calcMultiPartSize(data: UploadData): Int? {
        val fileSize = data.fileSize ?: return null
        return if (multiPartThreshold >= 0 && multiPartSize > 0) {
            if (fileSize / 1024 > multiPartThreshold) multiPartSize else null
        } else {
            null
        }
    }
    /**
     * Guarded by synchronized(this); createSession adds to it, and stopSession and release remove
     * from it.
     */
    private val sessions = mutableSetOf<UploadSession>()
    /**
     * Only image and doc have entries, so files of any other type skip the format check.
     */
    private val formatsByType = mapOf(
        FileType.image to supportImageFormat,
        FileType.doc to supportDocFormat
    )

    /**
     * Blank constructor values are replaced by built-in defaults before any session or request
     * uses them.
     */
    init {
        uploadBizId = if (uploadBizId.isNullOrBlank()) {
            "ai_chat"
        } else {
            uploadBizId
        }
        reviewHost = reviewHost.ifBlank {
            "https://chat-api.example/api/v1/resources/check?uc_param_str=utmtpcsnnnvebipfdnprfr"
        }
        reviewBizId = reviewBizId.ifBlank {
            "ai_chat"
        }
        subHost = subHost.ifBlank {
            "https://chat-api.example"
        }
        Logger2.assertTrue(reviewBizId.isNotBlank())
        Logger2.assertTrue(reviewHost.isNotBlank())
        Logger2.assertTrue(reviewBizId.isNotBlank())
    }

    /**
     * Created on first JPEG handling; its logging lambda forwards every tag and message to the
     * trace logger under this uploader's trace key.
     */
    private val jpegPreHandler: JpegPreHandler by lazy {
        JpegPreHandler(3, "ai_chat") { tag: String, data: String ->
            TraceLogger2.instance.info(traceKey, tag, data)
        }
    }

    /**
     * Polls review status until it is final and returns the last result, which uploadInner maps to
     * an upload outcome.
     */
    private suspend fun reviewLoop(
        task: UploadTask,
        result: UploadResult,
        map: MutableMap<String, String?>
    ): ReviewResult? {
        val data = task.data
        // A review count of zero or less skips the service and reports status 1, which uploadInner
        // treats as approved.
        if (maxReviewCount <= 0) {
            return ReviewResult(
                requestSuccess = true,
                code = "not-review",
                message = " review max_count=$maxReviewCount",
                auditStatus = 1
            )
        }
        UploadStats.onReviewLoopStart(task, map)
        var retryCount = 0
        var finished = false
        var reviewResult: ReviewResult? = null
        while (!finished) {
            TraceLogger2.instance.info(
                traceKey, "ChatFile",
                "${buildTraceKey(task.session, data)} [review] start review request (count:$retryCount) res_key:${result.resKey}  data_info:${data.fileName} ${data.type} path:${data.path} type:${data.suffix}"
            )
            val current = reviewRequest(task, result, map)
            TraceLogger2.instance.info(
                traceKey, "ChatFile",
                "${buildTraceKey(task.session, data)} [review] finish review request (count:$retryCount,success:${current.requestSuccess} review-status:${current.auditStatus} res-key:${result.resKey} code:${current.code} msg:${current.message}) : ${data.fileName} ${data.type} path:${data.path} type:${data.suffix}"
            )
            // Counts requests made so far; the map keeps only the last status, overwritten on each
            // pass.
            retryCount++
            map["reviewCount"] = retryCount.toString()
            map["last_review_status"] = current.auditStatus.toString()
            map["last_review_request"] = current.requestSuccess.toString()
            UploadStats.onReviewLoopStep(task, map)
            // Status 0 and other pending states keep polling; 1, -1, null or a failed request end the loop
            val status = current.auditStatus
            finished = !current.requestSuccess || status == null || status == 1 || status == -1
            if (!finished) {
                // Up to maxReviewCount + 1 requests are made. Example: with 3, the fourth pending
                // answer makes retryCount 4 > 3 and returns "over" with requestSuccess false,
                // which uploadInner turns into code -44.
                if (retryCount > maxReviewCount) {
                    return ReviewResult(
                        requestSuccess = false,
                        code = "over",
                        message = "over max review loop count $maxReviewCount"
                    )
                }
                // Polling backs off with the count: 500 ms after pending answers 1 to 4, 1000 ms
                // from 5 to 49, and 2000 ms from 50 on.
                if (retryCount >= 50) {
                    delay(2000)
                } else if (retryCount >= 5) {
                    delay(1000)
                } else {
                    delay(500)
                }
            }
            reviewResult = current
        }
        UploadStats.onReviewLoopFinish(task, reviewResult, map)
        return reviewResult
    }

    /**
     * Makes one review status query, repeating it only when the request itself fails, and records
     * the final attempt in the map.
     */
    private suspend fun reviewRequest(
        task: UploadTask,
        result: UploadResult,
        map: MutableMap<String, String?>
    ): ReviewResult {
        val data = task.data
        // A failed upload or missing resource key yields status -1 with requestSuccess true, so
        // the loop stops at once and the file ends as not approved.
        if (!result.success || result.resKey == null) {
            return ReviewResult(requestSuccess = true, code = "invalid res key", auditStatus = -1)
        }
        var retryCount = 1
        UploadStats.onReviewRequestStart(task, map)
        var reviewResult = ReviewFetcher.fetchReviewStatus(reviewHost, reviewBizId, listOf(result.resKey!!))
        while (true) {
            UploadStats.onReviewRequestFinish(task, reviewResult, map)
            if (retryCount > 1) {
                TraceLogger2.instance.error(
                    traceKey, "ChatFile",
                    "${buildTraceKey(task.session, data)} review request error retry(count:$retryCount) code:${reviewResult.code} : ${data.fileName} ${data.displayName} "
                )
            }
            // maxRetryCount counts total attempts. Example: with 3, attempts 1, 2 and 3 run and
            // the loop breaks at retryCount 3; with 1 or less only one attempt is made.
            if (reviewResult.requestSuccess || retryCount >= maxRetryCount) {
                break
            }
            retryCount++
            UploadStats.onReviewRequestStart(task, map)
            reviewResult = ReviewFetcher.fetchReviewStatus(reviewHost, reviewBizId, listOf(result.resKey!!))
        }
        map["review_retry"] = retryCount.toString()
        map["review_code"] = reviewResult.code.toString()
        map["review_status"] = reviewResult.auditStatus.toString()
        map["review_request_success"] = reviewResult.requestSuccess.toString()
        map["review_msg"] = reviewResult.message.toString()
        return reviewResult
    }

    /**
     * Turns the callback-based uploader into a suspend call that resumes with the result passed to
     * onComplete; if onComplete never arrives, the caller stays suspended until cancelled.
     */
    private suspend fun requestUpload(
        map: MutableMap<String, String?>,
        session: UploadSession,
        task: UploadTask,
        data: UploadData,
        multiPartSizeKb: Int?,
        progressListener: UploadProgressListener,
        onResultUpdate: (UploadResult) -> Unit,
        onStatusChanged: (UploadStatus) -> Unit
    ): UploadResult = suspendCancellableCoroutine { continuation ->
        TraceLogger2.instance.info(
            traceKeyValue, "ChatFile",
            "${buildTraceKey(session, data.data)} start file upload type:${data.data.type} path:${data.filePath} type:${data.data.suffix} multiPartSize:${multiPartSizeKb}KB"
        )
        // The trace config gets a snapshot of the map's non-null entries at this moment; values
        // added later do not reach it.
        val config = UploadTraceConfigForKMP(
            traceKeyValue, task.uploadKey(),
            map.entries.mapNotNull { e -> e.value?.let { value -> e.key to value } }.toMap()
        )
        // A blank upload host is passed as null.
        UploaderProvider.getUploader().upload(
            config,
            uploadHost.takeUnless { str: String -> str.isBlank() },
            scope,
            session.bizId,
            data,
            multiPartSizeKb,
            object : UploadStatusListener {
                override fun onStatusChanged(status: UploadStatus) {
                    onStatusChanged(status)
                }
            },
            object : UploadCallback {
                override fun onProgress(uploadData: UploadData, progress: Float) {
                    progressListener.onProgress(task, uploadData.data, progress)
                }

                // The result callback always updates the map, but resume runs only while the
                // continuation is active, so a late or repeated completion after cancellation or
                // an earlier resume is not resumed again.
                override fun onComplete(result: UploadResult) {
                    onResultUpdate(result)
                    if (continuation.isActive) {
                        continuation.resume(result)
                    }
                }
            }
        )
    }

    /**
     * Runs the checks, upload and review for one file in a fixed order and converts every failure,
     * including cancellation, into an UploadResult instead of throwing.
     */
    private suspend fun uploadInner(
        task: UploadTask,
        file: UploadFile2,
        session: UploadSession,
        map: MutableMap<String, String?>
    ): UploadResult {
        try {
            // A task that already has a remote key fetches its material from subHost and skips
            // every check, the semaphore and the review.
            if (!task.remoteKey.isNullOrEmpty()) {
                return MaterialFetcher.fetchMaterial(subHost, task.remoteKey!!, "ai_camera", task.data)
            }
            task.start()
            TraceLogger2.instance.info(
                traceKey, "ChatFile",
                "${buildTraceKey(session, file)} start request : ${file.fileName} ${file.type} path:${file.path} type:${file.suffix}"
            )
            // Checked first so a file whose earlier result is marked not retriable fails again
            // without further work.
            val errorResult = checkCanRetry(session, file)
            if (errorResult != null) {
                TraceLogger2.instance.error(
                    traceKey, "ChatFile",
                    "${buildTraceKey(session, file)} file cannot retry : ${file.fileName} ${file.type} path:${file.path} type:${file.suffix}"
                )
                return errorResult
            }
            val formatError = checkFileFormat(session, file)
            if (formatError != null) {
                TraceLogger2.instance.error(
                    traceKey, "ChatFile",
                    "${buildTraceKey(session, file)} file type error: ${file.fileName} ${file.type} path:${file.path} type:${file.suffix} size:${file.fileSize}"
                )
                return formatError
            }
            TraceLogger2.instance.info(
                traceKey, "ChatFile",
                "${buildTraceKey(session, file)} request semaphore(${uploadSemaphore.availablePermits}): ${file.fileName} ${file.type} path:${file.path} type:${file.suffix}"
            )
            // Limits how many files prepare and upload at once; the permit is held from here until
            // the upload callback completes.
            uploadSemaphore.acquire()
            // The try/finally releases the permit on every exit, including the early size-error
            // return and cancellation.
            val uploadResult = try {
                var progress = 0f
                progress += 0.05f
                val exifExtra = mutableMapOf<String, String>()
                // EXIF handling may replace the path, uri, suffix and size, so the data handed to
                // the JPEG handler and the size check comes from its result rather than from the
                // original file.
                val exifData = JPEGExifHandler.fillImageExifInfoIfNeed(ConflictSelectListener(file), TraceLogger2.instance, exifExtra)
                map.putAll(exifExtra)
                val preparedData = jpegPreHandler.handle(
                    session,
                    UploadData(
                        data = file,
                        filePath = exifData.filePath,
                        uri = exifData.fileUri,
                        fileName = file.fileName,
                        suffixType = exifData.suffixType,
                        fileSize = exifData.fileSize
                    ),
                    task.config,
                    map
                )
                // Size is checked after preprocessing because the prepared file may be smaller or
                // larger than the original.
                val sizeError = checkFileSize(preparedData)
                if (sizeError != null) {
                    TraceLogger2.instance.error(
                        traceKey, "ChatFile",
                        "${buildTraceKey(session, file)} file size error: ${file.fileName} ${file.type} path:${file.path} type:${file.suffix} size:${file.fileSize}"
                    )
                    return sizeError
                }
                // Progress reaches 0.1 before the network upload starts; the reporter is given
                // that start value and 0.9.
                progress += 0.05f
                task.onProgress(task, file, progress, false)
                val multiPartSize = calcMultiPartSize(preparedData)
                map["upload_size"] = preparedData.fileSize?.toString()
                map["multi_size"] = multiPartSize?.toString()
                map["multi_part"] = if (multiPartSize != null) "1" else "0"
                UploadStats.onUploadStart(task, multiPartSize, map)
                requestUpload(
                    map,
                    session,
                    task,
                    preparedData,
                    multiPartSize,
                    ProgressReporter(progress, 0.9f, task),
                    { result: UploadResult ->
                        if (result.success) {
                            map["file_key"] = result.resKey.toString()
                        }
                        map["upload_result"] = result.success.toString()
                        map["upload_msg"] = result.msg
                        map["result_key"] = result.resKey.toString()
                        map["result_url"] = result.url.toString()
                    },
                    { status: UploadStatus ->
                        map["status"] = status.toString()
                    }
                ).also { result ->
                    map["resKey"] = result.resKey
                    UploadStats.onUploadFinish(task, result, map)
                }
            } finally {
                uploadSemaphore.release()
                TraceLogger2.instance.info(
                    traceKey, "ChatFile",
                    "${buildTraceKey(session, file)}  release semaphore(${uploadSemaphore.availablePermits}): ${file.fileName} ${file.type} path:${file.path} type:${file.suffix}"
                )
            }
            // A failed upload is returned as is; review only runs for successful uploads.
            if (!uploadResult.success) {
                return uploadResult
            }
            // Status 1 becomes OK, status -1 becomes a -66 REVIEW_FAIL result, and anything else,
            // including a failed or over-limit review request, becomes -44 with no audit status.
            val reviewResult = reviewLoop(task, uploadResult, map)
            if (reviewResult != null && reviewResult.requestSuccess && reviewResult.auditStatus == 1) {
                return uploadResult.copy(auditStatus = AuditStatus.OK)
            }
            if (reviewResult != null && reviewResult.requestSuccess && reviewResult.auditStatus == -1) {
                return uploadResult.copy(
                    success = false,
                    code = -66,
                    msg = "review not approved:${reviewResult.code}:${reviewResult.message}",
                    errorCode = UploadErrorCode.REVIEW_FAIL,
                    auditStatus = AuditStatus.NOT_APPROVED
                )
            }
            return uploadResult.copy(
                success = false,
                code = -44,
                msg = "review request fail:${reviewResult?.code}:${reviewResult?.message}",
                auditStatus = null
            )
        } catch (e: CancellationException) {
            return UploadResult(success = false, code = -22, msg = e.message)
        } catch (e: Exception) {
            return UploadResult(success = false, code = -33, msg = e.message)
        }
    }

    /**
     * onFinish always runs, but the result is stored only if the file is still registered, so a
     * file removed by configureSession or stopSession during upload does not get a result written
     * back.
     */
    private fun saveResult(session: UploadSession, file: UploadFile2, task: UploadTask, result: UploadResult) {
        task.onFinish(result)
        synchronized(session) {
            if (session.tasks.containsKey(file.fileId)) {
                session.results[file.fileId] = result
            }
        }
    }

    override suspend fun startTask(session: UploadSession, task: UploadTask) {
        synchronized(session) {
            session.tasks[task.data.fileId] = task
        }
    }

    /**
     * Always builds and registers a new session; a passed id is used as the session id but is not
     * looked up among existing sessions.
     */
    override suspend fun createSession(sessionId: String?): UploadSession {
        return UploadSession(
            sessionId ?: UploadSession.createSessionId(),
            traceKey ?: UploadSession.createTraceId(),
            bizId,
            subBizId,
            "home",
            uploadBizId,
            reviewBizId
        ).also {
            synchronized(this) {
                sessions.add(it)
                TraceLogger2.instance.info(
                    traceKey, "ChatFile",
                    "[${it.sessionPrefix()}] start new  session $uploadBizId-$reviewBizId"
                )
            }
        }
    }

    /**
     * Returns the first registered session with this id, or null.
     */
    override fun findSession(sessionId: String): UploadSession? {
        return synchronized(this) {
            sessions.firstOrNull { session ->
                session.sessionId == sessionId
            }
        }
    }

    override suspend fun executeTask(task: UploadTask): UploadResult {
        return executeTaskAsync(task).await()
    }

    /**
     * Blocks the calling thread until createSession returns, and creates a new session on every
     * call.
     */
    override fun getOrCreateSession(sessionId: String?): UploadSession {
        return runBlocking {
            createSession(sessionId)
        }
    }

    /**
     * Removes every trace of one file from the session: its task is released, its stored result
     * dropped and any running upload for it cancelled.
     */
    override suspend fun configureSession(session: UploadSession, file: UploadFile2) {
        synchronized(session) {
            val progressToRemove = session.taskProgressMap.filterKeys { task: UploadTask ->
                file.fileId == task.data.fileId
            }
            // Keys are file ids, so at most one entry matches; each match is mapped back to the
            // passed file.
            val filesToRemove = session.tasks.filterKeys { str: String ->
                file.fileId == str
            }.map { file }
            for (item in filesToRemove) {
                TraceLogger2.instance.info(
                    traceKey, "ChatFile",
                    "${buildTraceKey(session, file)} remove file : ${file.fileName} ${file.displayName} type:${file.suffix}"
                )
                session.tasks.remove(item.fileId)?.release()
                session.results.remove(item.fileId)
            }
            progressToRemove.values.forEach { job ->
                TraceLogger2.instance.info(
                    traceKey, "ChatFile",
                    "${buildTraceKey(session, file)} cancel upload task : ${file.fileName} ${file.displayName} type:${file.suffix}"
                )
                job.cancel(CancellationException("user remove"))
            }
        }
    }

    /**
     * The deferred is stored on the task before being returned, so other holders of the task can
     * await the same upload.
     */
    override suspend fun executeTaskAsync(task: UploadTask): Deferred<UploadResult> {
        task.resultDeferred = scope.async { uploadWithState(task) }
        return task.resultDeferred!!
    }

    /**
     * Works asynchronously: snapshots the sessions, stops each, clears the set and cancels the
     * scope last, which also ends this coroutine and any uploads still running in the scope.
     */
    override fun release() {
        scope.launch {
            val sessionsToRelease = synchronized(this@ChatFileUploader) {
                sessions.toList()
            }
            sessionsToRelease.forEach { session: UploadSession ->
                stopSession(session, "release")
            }
            synchronized(this@ChatFileUploader) {
                sessions.clear()
            }
            scope.cancel()
        }
    }

    /**
     * Removing the session first makes a second stop of the same session return at once.
     */
    override suspend fun stopSession(session: UploadSession, reason: String) {
        synchronized(this) {
            if (!sessions.remove(session)) {
                return
            }
        }
        TraceLogger2.instance.info(
            traceKey, "ChatFile",
            "[${session.sessionPrefix()}] stop session [$reason] ${session.sessionId} (${session.tasks.size}) uploading-tasks:${session.taskProgressMap.size}"
        )
        synchronized(session) {
            // Iterates over a copy so the progress map is not changed under the loop while jobs
            // are cancelled; it is cleared afterwards.
            for ((runningTask, job) in LinkedHashMap(session.taskProgressMap)) {
                TraceLogger2.instance.info(
                    traceKey, "ChatFile",
                    "${buildTraceKey(session, runningTask.data)} cancel upload task : ${runningTask.data.fileName} ${runningTask.data.displayName} type:${runningTask.data.suffix}"
                )
                job.cancel(CancellationException(reason))
            }
            session.taskProgressMap.clear()
            session.results.clear()
            // Tasks are copied and the map cleared before release is called on each task.
            val tasksToRelease = ArrayList(session.tasks.values)
            session.tasks.clear()
            tasksToRelease.forEach { task ->
                task.release()
            }
        }
    }

    /**
     * Created on first use with maxConcurrency permits; a value below 1 makes the kotlinx
     * Semaphore constructor throw, which uploadInner reports as code -33.
     */
    private val uploadSemaphore by lazy { Semaphore(permits = maxConcurrency) }

    /**
     * Wraps uploadInner with bookkeeping: seeds the stats map, registers the task, exposes the
     * running job for cancellation and saves the final result.
     */
    private suspend fun uploadWithState(task: UploadTask): UploadResult {
        val session = task.session
        val data = task.data
        val map = mutableMapOf<String, String?>()
        map["review_url"] = reviewHost
        map["upload_url"] = uploadHost
        map["review_biz_id"] = reviewBizId
        map["upload_biz_id"] = uploadBizId
        map["source_type"] = data.source.toString()
        map["image_clz"] = data.type.toString()
        map["file_size"] = data.fileSize.toString()
        synchronized(session) {
            session.tasks[task.data.fileId] = task
        }
        UploadStats.onTaskStart(task)
        // The upload runs on the IO dispatcher, while this function, started from
        // executeTaskAsync, waits on the main dispatcher.
        val deferred = scope.async(Dispatchers.IO) {
            uploadInner(task, data, session, map)
        }
        return try {
            // Registering the handle lets configureSession and stopSession cancel this upload;
            // image_index is the number of tasks in the session at this moment.
            synchronized(session) {
                session.taskProgressMap[task] = DeferredHandle(deferred)
                map["image_index"] = session.tasks.size.toString()
            }
            deferred.await().also { result ->
                TraceLogger2.instance.info(
                    traceKey, "ChatFile",
                    "${buildTraceKey(session, data)}  common finish success:${result.success} code:${result.code} msg:${result.msg} : ${data.fileName} ${data.type} path:${data.path} type:${data.suffix}"
                )
                UploadStats.onTaskFinish(session, task, result, map)
                saveResult(session, data, task, result)
            }
        } catch (e: Exception) {
            TraceLogger2.instance.error(
                traceKey, "ChatFile",
                "${buildTraceKey(session, data)} exception finish success:false  msg:${e.message} : ${data.fileName} ${data.type} path:${data.path} type:${data.suffix}"
            )
            UploadStats.onTaskFinish(
                session, task,
                UploadResult(success = false, code = 0, msg = e.message.toString()),
                map
            )
            UploadResult(success = false, code = -444, msg = e.message.toString())
                .also { result ->
                    saveResult(session, data, task, result)
                }
        } finally {
            // Removing the handle in finally keeps the progress map to uploads that are still
            // running, on both the success and exception paths.
            synchronized(session) {
                session.taskProgressMap.remove(task)
            }
        }
    }

    /**
     * Uses the prepared size, or reads it from the file path when unknown. The test 1 ≤ limit <
     * size means a limit of 0 or less disables the check and a file exactly at the limit passes.
     * Example: limit 10000000, size 12000000 gives -77 for images, -88 for docs; other types are
     * never checked.
     */
    private fun checkFileSize(data: UploadData): UploadResult? {
        val fileSize = data.fileSize ?: FileUtils2.getFileSize(data.filePath)
        return if (data.data.type == FileType.image) {
            if (imageSizeLimit in 1..<fileSize) {
                UploadResult(
                    success = false,
                    msg = "file too large",
                    code = -77,
                    errorCode = UploadErrorCode.FILE_TOO_LARGE
                )
            } else {
                null
            }
        } else if (data.data.type == FileType.doc) {
            if (docSizeLimit in 1..<fileSize) {
                UploadResult(
                    success = false,
                    msg = "file too large",
                    code = -88,
                    errorCode = UploadErrorCode.FILE_TOO_LARGE
                )
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * A file with no type, or a type with no or an empty suffix list, passes. The suffix matches
     * if it appears in the list as is or lowercased, so "JPG" passes a list holding "jpg"; a null
     * suffix fails whenever the list is non-empty.
     */
    private fun checkFileFormat(session: UploadSession, file: UploadFile2): UploadResult? {
        val fileType = file.type ?: return null
        val fileFormats = formatsByType[fileType]
        val file2 = file.suffix
        val lowercase = file2?.lowercase()
        return if (!fileFormats.isNullOrEmpty()) {
            if (!fileFormats.contains(file.suffix) && !fileFormats.contains(lowercase)) {
                UploadResult(
                    success = false,
                    msg = "file format not support ${file.suffix}",
                    errorCode = UploadErrorCode.FILE_FORMAT_ERROR,
                    code = -99
                )
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * Looks at the stored result for the same file id; only a result whose error code is present
     * and not retriable blocks the new attempt, so results without an error code, such as -33
     * exceptions, allow retry.
     */
    private fun checkCanRetry(session: UploadSession, file: UploadFile2): UploadResult? {
        return synchronized(session) {
            val uploadResult = session.results[file.fileId]
            if (uploadResult != null) {
                val uploadErrorCode = uploadResult.errorCode
                if (uploadErrorCode != null && !uploadErrorCode.canRetry) {
                    uploadResult.copy(
                        msg = "file can not retry ${uploadResult.errorCode}"
                    )
                } else {
                    null
                }
            } else {
                null
            }
        }
    }

    /**
     * Decides approval without any network call. The result is always success; its status is
     * NOT_APPROVED only when the suffix is in FileFormats.suffixes and the resolved mime type is
     * not the QC file type, otherwise OK.
     */
    fun reviewLocally(task: UploadTask): UploadResult {
        val session = task.session
        val data = task.data
        session.tasks[task.data.fileId] = task
        var auditStatus: AuditStatus? = AuditStatus.OK
        var msg = "success"
        val index = FileFormats.suffixes.indexOf(data.suffix)
        if (index != -1 && FileTypeResolver.resolveMimeType(data) != QcMimeType.FILE.type) {
            auditStatus = AuditStatus.NOT_APPROVED
            msg = "review not approved"
        }
        return UploadResult(
            success = true,
            msg = msg,
            resKey = data.resKey,
            url = data.path,
            data = UploadData(data, data.filePath),
            auditStatus = auditStatus
        ).also { result ->
            saveResult(session, data, task, result)
        }
    }

    /**
     * Each function reads UploadConfig2.INSTANCE when called; the lazy fields above cache the
     * first value read.
     */
    companion object {
        @JvmStatic
        fun defaultImageLimit(): Int = UploadConfig2.INSTANCE.reviewLoopCount

        @JvmStatic
        fun defaultMaxRetry(): Int = UploadConfig2.INSTANCE.reviewRetryTime

        @JvmStatic
        fun defaultConcurrency(): Int = UploadConfig2.INSTANCE.concurrencyTime

        @JvmStatic
        fun defaultMultiPartLimit(): Int = UploadConfig2.INSTANCE.multiPartThresholdKb

        @JvmStatic
        fun defaultSizeLimit(): Int = UploadConfig2.INSTANCE.multiPartSizeKb
    }
}
