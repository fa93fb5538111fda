/*
 * Downloads capture and effect resources as zip archives over HTTP, unpacks each into a per-id
 * folder under the target directory, and records the outcome in CameoRDownloadKvStore so later
 * lookups skip the network. Callers first run initDownloaderIfNeed or initAndPreload, which stores
 * the resource list, starts the download queue, creates the directories, loads the store and
 * reconciles it with the files on disk in updateCache. Both queues hand each id to download.
 * download follows redirects, streams the body to a temp file, moves it into the zip directory and
 * extracts it, pushing Progress, Downloaded or Failed values into the caller's state flow. The
 * same ReentrantLock is shared by the store, both queues and the locked properties.
 */
package com.bririlin.kmp_ai_studio.cameo.avatar_capture.effect.download

import com.bririlin.kmp.base.utils.MediaFileUtil
import com.bririlin.kmp.base.utils.UrlParamEditor
import com.bririlin.kmp_ai_studio.cameo.avatar_capture.CameoTracer
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.Headers
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.exhausted
import io.ktor.utils.io.readAvailable
import java.util.concurrent.locks.ReentrantLock
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.io.Sink
import kotlinx.io.buffered
import kotlinx.io.files.FileSystem
import kotlinx.io.files.Path
import kotlinx.io.files.SystemFileSystem
import app.log.DelegatingLogger
import avatar.effect.model.CaptureEffectResourceModel
import storage.FileHelper

/**
 * 资源下载器，支撑拍摄/特效资源的分发。
 *
 * 这是一个单例的类，管理器初始化
 */
class CameoRDownloader private constructor(lock: ReentrantLock = ReentrantLock()) {
    /**
     * Each lookup builds a new flow seeded from the store: Downloaded with the resolved folder
     * when the entry is valid, otherwise Idle.
     */
    private val stateProvider = DownloadStateProvider { id -> downloadState(id) }

    /**
     * Completed by the first initDownloaderIfNeed run, whether setup finishes or throws;
     * concurrent callers that see status 1 await its value.
     */
    private val initState = CompletableDeferred<Boolean>()
    private val preloadCompleted = CompletableDeferred<Unit>()
    private val downloadStates: MutableMap<String, DownloadTask> = mutableMapOf()
    /**
     * Both status counters use 0 for not started, 1 for running and 2 for done.
     */
    private val initStatus = atomic(0)
    private val preloadStatus = atomic(0)
    /**
     * Guards so each queue's start is called at most once, even when init runs again.
     */
    private var queueInit: Boolean by lockedProperty(lock, false)
    private var preloadQueueInit: Boolean by lockedProperty(lock, false)
    //定义状态管理器
    private var kvStore = CameoRDownloadKvStore(lock)
    //定义资源
    var resources: List<CaptureEffectResourceModel> by lockedProperty(lock, emptyList())

    /**
     * Serves downloads requested after init; both queues route every id through download, so
     * either queue fills the same store entry and folder.
     */
    private val downloadQueue: CameoUploadOrDownloadQueue<String, String, FailureResultTask> =
        CameoUploadOrDownloadQueue<String, String, FailureResultTask>(
            CoroutineScope(Dispatchers.IO),
            10,
            0,
            false,
            lock,
        ).apply {
            setExecutor { id, state -> download(id, state) }
        }

    private val preloadQueue = CameoUploadOrDownloadQueue<String, String, FailureResultTask>(
        CoroutineScope(Dispatchers.IO),
        10,
        0,
        false,
        lock,
    ).apply {
        setExecutor { id, state -> download(id, state) }
    }

    /**
     * redirectCount grows by one for each 3xx response, and download gives up once it reaches 15;
     * url is replaced by the resolved redirect target.
     */
    data class DownloadTask(
        val resourceId: String,
        val url: String,
        val redirectCount: Int
    )

    /**
     * Removes the path through the file system and then through MediaFileUtil; any exception is
     * logged under TAG and returned as a failed Result instead of being thrown, so cleanup never
     * aborts a download path.
     */
    private fun deleteFile(path: String): Result<Unit> {

        return runCatching {
            SystemFileSystem.deleteRecursively(Path(path))
            MediaFileUtil.delete(path)
            Unit
        }.onFailure { e ->
            DelegatingLogger.warn(TAG, e.message ?: "")
        }
    }

    /**
     * Depth-first: a directory's children are removed before the directory itself, because a
     * non-empty directory cannot be deleted; when metadata is null the path goes straight to
     * delete.
     */
    fun FileSystem.deleteRecursively(path: Path) {
        val metadata = metadataOrNull(path)
        if (metadata != null && metadata.isDirectory) {
            val children = list(path)
            for (child in children) {
                deleteRecursively(child)
            }
        }
        delete(path)
    }

    /**
     * Always returns a result: exceptions are caught at the end and turned into a failure. Each
     * path closes a tracing span with the resource type and the URL last used.
     */
    private suspend fun download(id: String, state: MutableStateFlow<FailureResultTask>?): CameoDownloadResult {
        return runCatching {
            val span = CameoTracer.startSpan("resource_download_span")
            val resource = resources.firstOrNull { it.key == id }
            val type = resource?.type ?: "Normal"
            val localPath = downloadedPath(id)
            // The resource is already extracted and recorded as valid, so Downloaded is reported
            // with that folder and the network is skipped.
            if (!localPath.isNullOrBlank()) {
                val result = CameoDownloadResult.success(localPath)
                state?.value = FailureResultTask.Downloaded(
                    id,
                    resource?.url ?: "unknow_downloaded",
                    result.pathOrDefault("")
                )
                if (span != null) {
                    CameoTracer.endSpan(span, result, type, resource?.url ?: "unknow_downloaded")
                }
                return result
            }
            val taskPair = createTask(id)
            // There is no resource with this key, or its URL is blank.
            if (taskPair == null) {
                val result = CameoDownloadResult.failure(-1, "url_is_null")
                state?.value = FailureResultTask.Failed(
                    id,
                    resource?.url ?: "url_is_null",
                    result.error?.message ?: ""
                )
                if (span != null) {
                    CameoTracer.endSpan(span, result, type, resource?.url ?: "url_is_null")
                }
                return result
            }
            // url keeps the original resource URL for the store entry and the state, while
            // task.url follows redirects.
            val url = taskPair.first.url
            var task = taskPair.first
            downloadStates[id] = task
            var result: CameoDownloadResult? = null
            while (true) {
                // Checked before each request, so after 15 redirects this fails with redirect_fail
                // without touching the state flow.
                if (task.redirectCount >= 15) {
                    val redirectFail = CameoDownloadResult.failure(-1, "redirect_fail")
                    if (span != null) {
                        CameoTracer.endSpan(span, redirectFail, type, task.url)
                    }
                    return redirectFail
                }
                val headers = mapOf(
                    "Accept" to "application/xml,application/vnd.wap.xhtml+xml,application/xhtml+xml,application/javascript,text/html;q=0.9,text/plain;q=0.8,image/png,*/*;q=0.5",
                    "Connection" to "keep-alive"
                )
                val tempDirPath = "$tempDir/$id"
                if (!MediaFileUtil.exists(tempDirPath)) {
                    MediaFileUtil.mkdirs(tempDirPath)
                }
                val tempPath = Path(tempDirPath, "download_temp")
                // A new client per attempt; the redirect path closes it before retrying, and
                // handleHttpResponse closes it on its own paths.
                val client = CameoDownloadHttpClient()
                val statement = client.prepareGet(task.url, headers)
                result = statement?.execute { resp ->
                    if (resp.status.value in 300..399) {
                        task = resolveRedirect(task.copy(redirectCount = task.redirectCount + 1), resp.headers)
                        downloadStates[id] = task
                        CameoDownloadResult.failure(300, "redirect")
                    } else {
                        handleHttpResponse(id, resp, client, tempPath, state)
                    }
                }
                //重定向时重新发起请求
                if (result != null && result.status is CameoDownloadResult.Failure && result.error?.code == 300) {
                    closeClient(client)
                    continue
                }
                // A null result, when no statement is returned, falls to the else branch with an
                // empty message and then becomes unknown_error below.
                if (result != null && result.status !is CameoDownloadResult.Failure) {
                    // The entry is stored as valid with the resource version, which updateCache
                    // later compares against newer versions.
                    kvStore.putItem(id, CameoRDownloadKvStore.Entry(id, url, true, taskPair.second))
                    state?.value = FailureResultTask.Downloaded(id, url, result.pathOrDefault(""))
                } else {
                    state?.value = FailureResultTask.Failed(id, url, result?.error?.message ?: "")
                }
                break
            }
            val finalResult = result ?: CameoDownloadResult.failure(-1, "unknown_error")
            if (span != null) {
                CameoTracer.endSpan(span, finalResult, type, task.url)
            }
            return finalResult
        }.getOrElse { e ->
            val resource = resources.firstOrNull { it.key == id }
            val type = resource?.type ?: "resource_type_effect"
            val result = CameoDownloadResult.fromThrowable(e)
            val span = CameoTracer.startSpan("resource_download_span")
            if (span != null) {
                CameoTracer.endSpan(span, result, type, resource?.url ?: "url_is_null")
            }
            result
        }
    }

    private suspend fun handleHttpResponse(
        id: String,
        response: HttpResponse,
        client: CameoDownloadHttpClient,
        tempPath: Path,
        state: MutableStateFlow<FailureResultTask>?
    ): CameoDownloadResult {
        // Any status outside 200 to 299 closes the client and fails with the status in the
        // message.
        val channel = response.body<ByteReadChannel>()
        val status = response.status.value
        if (status < 200 || status >= 300) {
            closeClient(client)
            return CameoDownloadResult.failure(-1, "http_error: $status")
        }
        val tempDirPath = "$tempDir/$id"
        val zipDirPath = "$zipDir/$id"
        val targetDirPath = "$targetDir/$id"
        if (!MediaFileUtil.exists(tempDirPath)) {
            MediaFileUtil.mkdirs(tempDirPath)
        }
        if (!MediaFileUtil.exists(zipDirPath)) {
            MediaFileUtil.mkdirs(zipDirPath)
        }
        // append is false, so a leftover temp file from an earlier attempt for the same id is
        // overwritten.
        val outChannel = SystemFileSystem.sink(tempPath, false).buffered()
        //按固定总大小估算进度
        val totalBytes = 204800
        outChannel.use {
            runCatching {
                var downloadedBytes = 0L
                try {
                    // Reads up to 2048 bytes per pass; each chunk is flushed to the file before
                    // progress is updated.
                    while (!channel.exhausted()) {
                        val buffer = ByteArray(2048)
                        val bytesRead = channel.readAvailable(buffer)
                        if (bytesRead == -1) {
                            // -1 with no close cause is a normal end of stream; with a cause, the
                            // zip folder is removed and the cause goes into the message.
                            if (channel.closedCause == null) break
                            closeChannel(outChannel)
                            closeClient(client)
                            deleteFile(zipDirPath)
                            return CameoDownloadResult.failure(-1, "read_fail:" + channel.closedCause)
                        }
                        outChannel.write(buffer, 0, bytesRead)
                        outChannel.flush()
                        downloadedBytes += bytesRead
                        //更新状态
                        updateProgress(state, downloadedBytes.toFloat() / totalBytes)
                    }
                } finally {
                    // Runs on normal end and on exceptions, so the file is flushed and closed and
                    // the client released before the temp file is moved.
                    outChannel.flush()
                    closeChannel(outChannel)
                    closeClient(client)
                }
                val zipPath = "$zipDirPath/download_temp.zip"
                if (!FileHelper.moveFile(tempPath.toString(), zipPath)) {
                    return CameoDownloadResult.failure(-1, "move_file_fail")
                }
                // The target folder is emptied before extraction so that files from an older
                // version cannot stay beside the new ones.
                if (MediaFileUtil.exists(targetDirPath)) {
                    deleteFile(targetDirPath)
                }
                if (!MediaFileUtil.exists(targetDirPath)) {
                    MediaFileUtil.mkdirs(targetDirPath)
                }
                // On a failed unzip the partly filled target folder is removed, so
                // isResourceExists does not count it.
                if (!FileHelper.unzip(zipPath, targetDirPath)) {
                    deleteFile(targetDirPath)
                    return CameoDownloadResult.failure(-1, "uncompress_fail")
                }
                // 1.0 is reported only here, after the files are in place.
                updateProgress(state, 1.0f)
                deleteFile(zipPath)
                return CameoDownloadResult.success(targetDirPath)
            }.exceptionOrNull()?.let { e ->
                closeClient(client)
                // The return statements inside the inline runCatching return from
                // handleHttpResponse directly, so this branch runs only when something threw, such
                // as a read or write error.
                return CameoDownloadResult.failure(-1, "client_fail_" + e.message)
            }
        }
        return CameoDownloadResult.failure(-1, "un_known_error")
    }

    /**
     * Returns true once every preload resource is recorded as valid; a miss resets the status to 0
     * so that a later call tries again.
     */
    suspend fun initAndPreload(list: List<CaptureEffectResourceModel>): Boolean {
        if (preloadStatus.value == 2) return true
        if (preloadStatus.value == 1) {
            preloadCompleted.await()
        }
        preloadStatus.value = 1
        // 初始化（或跳过，如已初始化）
        initDownloaderIfNeed(list)
        // preload returns only the ids that were pending when it started, and each is checked
        // again after the queue finishes.
        val preloadIds = preload()
        var stillMissing = false
        preloadIds.forEach {
            if (!isDownloaded(it)) {
                stillMissing = true
            }
        }
        if (stillMissing) {
            preloadStatus.value = 0
        } else {
            preloadStatus.value = 2
        }
        preloadCompleted.complete(Unit)
        return !stillMissing
    }

    /**
     * 初始化下载器，可以被多次调用
     */
    suspend fun initDownloaderIfNeed(list: List<CaptureEffectResourceModel>): Boolean {
        // If setup throws, the status stays 1 and initState holds false, so later calls get false
        // from the await.
        if (initStatus.value == 2) return true
        if (initStatus.value == 1) return initState.await()

        initStatus.value = 1
        return try {
            resources = list
            initQueue()
            ensureDirs()
            // The store is loaded before updateCache so that cached versions can be compared with
            // the new resource list.
            kvStore.load()
            updateCache(true)
            initStatus.value = 2
            initState.complete(true)
            true
        } catch (e: Throwable) {
            initState.complete(false)
            false
        }
    }

    /**
     * 初始化执行队列
     */
    private fun initQueue() {
        if (queueInit) return
        downloadQueue.start()
        queueInit = true
    }

    private fun initPreloadQueue() {
        if (preloadQueueInit) return
        preloadQueue.start()
        preloadQueueInit = true
    }

    /**
     * 预加载
     */
    suspend fun preload(): List<String> {
        // The preload queue is started on first use.
        initPreloadQueue()
        // Only resources flagged for preload, with a non-blank key and not already valid in the
        // store.
        val pendingIds =
            resources.filter { it.isNeedPreload && !it.key.isNullOrBlank() && !isDownloaded(it.key) }
                .mapNotNull { it.key }

        if (pendingIds.isEmpty()) {
            return pendingIds
        }
        pendingIds.forEach {
            // A null state means preload publishes no per-item progress.
            preloadQueue.enqueue(it, null)
        }
        // Suspends until the queue has processed the enqueued ids, whether they succeeded or not.
        preloadQueue.awaitAll()
        return pendingIds
    }

    /**
     * Reads only the store's valid flag and does not check the folder on disk.
     */
    fun isDownloaded(id: String): Boolean {
        val item = kvStore.getItem(id)
        return item?.valid ?: false
    }

    private fun downloadedPath(id: String): String? {
        val item = kvStore.getItem(id)
        return if (item != null && item.valid) item.path.resolvePath() else null
    }

    /**
     * Checks the extracted folder under the target directory, where successful downloads unpack.
     */
    private fun isResourceExists(id: String): Boolean = MediaFileUtil.exists(id.resolvePath())

    /**
     * 刷新资源缓存
     */
    suspend fun updateCache(sync: Boolean): Result<Unit> = runCatching {
        // Rebuilds an entry for every resource with a URL and a key; valid reflects whether the
        // extracted folder exists now, not the earlier store value.
        val entries = resources.filter { resource ->
            !resource.url.isNullOrBlank() && !resource.key.isNullOrBlank()
        }.associate { resource ->
            val url = resource.url
            val key = resource.key
            if (!url.isNullOrBlank() && !key.isNullOrBlank()) {
                var cachedAvailable = isResourceExists(key)
                val localCached = kvStore.getItem(key)

                //缓存过期且本地文件存在时删除本地文件
                if (localCached != null && localCached.expiresAt < (resource.version ?: 0L) && cachedAvailable) {
                    deleteFile(key.resolvePath())
                    cachedAvailable = false
                }
                key to CameoRDownloadKvStore.Entry(key, url, cachedAvailable, resource.version ?: 0L)
            } else {
                "" to CameoRDownloadKvStore.Entry("", "", false, 0L)
            }
        }

        // Drops the placeholder entry with a blank key from the else branch.
        val filtered = entries.filter { (key, _) -> key.isNotBlank() }
        if (sync) {
            kvStore.save(filtered)
        } else {
            kvStore.saveAll(filtered)
        }
    }

    companion object {
        private const val TAG = "CameoRDownloader"

        /**
         * A single shared instance built on first access; the constructor is private.
         */
        val instance: CameoRDownloader by lazy {
            CameoRDownloader()
        }

        private val targetDir: String
            get() = FileHelper.getAbsolutePath("Cameo/Download/target/")

        private val zipDir: String
            get() = FileHelper.getAbsolutePath("Cameo/Download/zips/")

        val tempDir: String
            get() = FileHelper.getAbsolutePath("Cameo/Download/temp/")
    }

    //下载状态刷新
    private fun downloadState(id: String): MutableStateFlow<FailureResultTask> {
        val cachedItem = kvStore.getItem(id)
        val resource = resources.firstOrNull { res -> res.key == id }

        val path = if (cachedItem != null && cachedItem.valid) {
            val localPath = cachedItem.path.resolvePath()
            if (localPath.isNotBlank()) localPath else null
        } else null

        return if (path != null) {
            MutableStateFlow<FailureResultTask>(
                FailureResultTask.Downloaded(id, resource?.url ?: "", path)
            )
        } else {
            MutableStateFlow<FailureResultTask>(FailureResultTask.Idle(id, resource?.url ?: ""))
        }
    }

    /**
     * 拼接路径
     */
    fun String.resolvePath(): String {
        return "$targetDir/$this"
    }

    //确保下载目录存在
    private fun ensureDirs() {
        if (!FileHelper.exists(targetDir)) MediaFileUtil.mkdirs(targetDir)
        if (!FileHelper.exists(tempDir)) MediaFileUtil.mkdirs(tempDir)
        if (!FileHelper.exists(zipDir)) MediaFileUtil.mkdirs(zipDir)
    }

    /**
     * Any value above 0.9 is reported as 0.9; with a null flow or a null current value there is
     * nothing to update.
     */
    private fun updateProgress(state: MutableStateFlow<FailureResultTask>?, progress: Float) {
        val _state = state?.value
        if (progress > 0.9f) {
            if (_state != null) {
                state.value = FailureResultTask.Progress(_state.id, _state.path, 0.9f)
            }
        } else if (_state != null) {
            state.value = FailureResultTask.Progress(_state.id, _state.path, progress)
        }
    }

    /**
     * A close error is captured in the Result, which callers ignore, so cleanup goes on.
     */
    private fun closeChannel(outChannel: Sink?): Result<Unit?> {
        return runCatching {
            outChannel?.close()
        }
    }

    /**
     * Errors from close are kept in the Result instead of being thrown, so the caller's cleanup or
     * retry continues.
     */
    private fun closeClient(
        client: CameoDownloadHttpClient
    ): Result<Unit> {
        //关闭资源
        return runCatching {
            client.close()
            Unit
        }
    }

    /**
     * Resolves the Location header against the current URL; the caller has already raised the
     * redirect count.
     */
    private fun resolveRedirect(task: DownloadTask, headers: Headers): DownloadTask {
        val location = headers["Location"] ?: ""

        val redirectUrl = when {
            // An empty Location yields an empty URL, which the next loop pass then requests.
            location.isEmpty() -> { //１有配置没填写
                return task.copy(url = "")
            }

            location.lowercase().startsWith("http://") || location.lowercase().startsWith("https://") -> { //2 绝对路径
                location
            }

            // For a current URL ending in /x/y.zip?t=1 and Location z.zip, the query is cut,
            // everything through the last slash is kept, and the result ends in /x/z.zip. Indices
            // below 8 fall inside the scheme, so a URL with no path only gets a slash added.
            location[0] != '/' -> { //3 文件相对路径
                var basePath = task.url
                val queryIdx = basePath.indexOf('?', 0)
                if (queryIdx > 8) basePath = basePath.substring(0, queryIdx)
                val lastSlashIdx = basePath.lastIndexOf('/')
                val dirBase = if (lastSlashIdx < 8) "$basePath/" else basePath.substring(0, lastSlashIdx + 1)
                "$dirBase$location"
            }

            else -> { //4 站内完整rewrite
                // A root-relative location is appended to the base URL from UrlParamEditor; if
                // that throws, the bare location is used.
                try {
                    val urlParamEditor = UrlParamEditor.getBaseUrl(task.url)
                    "${urlParamEditor}$location"
                } catch (e: Throwable) {
                    location
                }
            }
        }
        return task.copy(url = redirectUrl)
    }

    /**
     * Pairs a task with redirect count 0 with the resource version, or 0 when there is none, for
     * the store entry.
     */
    private fun createTask(id: String): Pair<DownloadTask, Long>? {
        val resource = resources.firstOrNull { it.key == id }
        val url = resource?.url
        if (url.isNullOrBlank()) return null
        val expiresAt = resource?.version ?: 0L
        return DownloadTask(resourceId = id, url = url, redirectCount = 0) to expiresAt
    }

    suspend fun appendResource(list: List<CaptureEffectResourceModel>) {
        // Resources whose key appears in list are replaced: current [a, b] and list [b', c] give
        // [a, b', c].
        val exising = resources.filter { it.key !in list.map { res -> res.key } }
        resources = exising + list
        // Re-syncs the store so that new or changed resources get entries.
        updateCache(true)
    }
}
