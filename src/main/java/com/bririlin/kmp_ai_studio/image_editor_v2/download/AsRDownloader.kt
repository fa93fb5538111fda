package com.bririlin.kmp_ai_studio.image_editor_v2.download

import appglobals.AppGlobals
import com.bririlin.kmp_ai_studio.http.data.Resource2
import com.bririlin.kmp_ai_studio.image_editor.download.ASDownloadHttpClient
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorDataProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

/**
 * Downloads the editor's resources (models, filters, effects, fonts, templates) into the app's
 * files directory. A resource is stored under a name made from its URL, so the same URL is
 * downloaded once and found again later. The state of every download can be followed as a flow,
 * keyed by its URL.
 *
 * The resources the editor needs at start (the "preload" resources of the resource data) are
 * fetched by [initAndPreload] / [downloadPreloadModels]; others are downloaded when a panel asks.
 */
class AsRDownloader private constructor() {

    /** A download: its key (the URL), the URL, where it goes and how often it was retried. */
    data class DownloadTask(
        val id: String,
        val url: String,
        val targetPath: String,
        val retryCount: Int = 0,
    )

    /** The running downloads, by key. */
    val tasks: MutableMap<String, DownloadTask> = ConcurrentHashMap()

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val httpClient by lazy { ASDownloadHttpClient() }
    private val stateFlows = ConcurrentHashMap<String, MutableStateFlow<DownloadState2?>>()
    private val urlLocks = ConcurrentHashMap<String, Mutex>()
    private val knownResources = ConcurrentHashMap<String, Resource2>()
    private val queue = ArrayDeque<String>()
    private val queueLock = Mutex()
    private val stateManager = StateManager()

    // ---- states ----

    /** The states of the downloads, by key. */
    inner class StateManager {
        /** The state of the download of [key]: done when the file is already there. */
        fun getStateFlow(key: String): StateFlow<DownloadState2?> = stateOf(key)
    }

    fun getStateManager(): StateManager = stateManager

    private fun stateOf(key: String): MutableStateFlow<DownloadState2?> =
        stateFlows.getOrPut(key) {
            MutableStateFlow(if (paths.isDownloaded(key)) completed(key) else null)
        }

    private fun completed(key: String): DownloadState2 =
        AsRDownloadState.Completed(key, key, paths.getLocalPath(key))

    /** The state of the resource at [path] (its URL); see [StateManager.getStateFlow]. */
    fun getResourceState(path: String): MutableStateFlow<DownloadState2?> = stateOf(path)

    // ---- downloads ----

    /**
     * Downloads [url] (once; a second call while it runs joins the first) and reports each step
     * to [sink] and to the state flow of the URL. Returns the local path, or null on failure.
     */
    private suspend fun fetch(url: String, sink: (DownloadState2) -> Unit): String? {
        val state = stateOf(url)
        fun report(value: DownloadState2) {
            state.value = value
            sink(value)
        }
        urlLocks.getOrPut(url) { Mutex() }.withLock {
            if (paths.isDownloaded(url)) {
                report(completed(url))
                return paths.getLocalPath(url)
            }
            val target = File(paths.getLocalPath(url))
            tasks[url] = DownloadTask(url, url, target.path, tasks[url]?.retryCount ?: 0)
            report(DownloadState2.DownloadPending(url, url))
            val ok = httpClient.download(url, target) { progress ->
                report(DownloadState2.DownloadFailed(url, url, progress))
            }
            tasks.remove(url)
            return if (ok) {
                report(completed(url))
                target.path
            } else {
                report(DownloadState2.DownloadFailure(url, url, "download failed: $url"))
                null
            }
        }
    }

    /** Downloads [url] in the background, reporting to [state] (as [DownloadState]) when given. */
    fun download(url: String, state: MutableStateFlow<DownloadState>?) {
        scope.launch {
            state?.value = DownloadState.Loading(0f)
            val path = fetch(url) { value ->
                when (value) {
                    is DownloadState2.DownloadFailed -> state?.value = DownloadState.Loading(value.progress)
                    else -> Unit
                }
            }
            state?.value = if (path != null) DownloadState.Success(path) else DownloadState.Failed(-1, "download failed")
        }
    }

    /** Downloads the resource [key] in the background, reporting to [flow] (as [DownloadState]). */
    fun enqueue(key: String, flow: MutableStateFlow<DownloadState>) = download(key, flow)

    /** The local file of [key] once it is downloaded, else null. */
    fun getLocalPath(key: String): String? = if (paths.isDownloaded(key)) paths.getLocalPath(key) else null

    fun getPaths(): Paths = paths

    // ---- preload ----

    /** Adds [resources] to the known ones and downloads those to preload. */
    fun appendResource(resources: List<Resource2>) {
        resources.forEach { res -> res.url?.takeIf { it.isNotBlank() }?.let { knownResources[it] = res } }
        scope.launch { queueAll(resources.filter { it.needPreload }) ; processQueue() }
    }

    /** As [appendResource]; returns at once. */
    fun appendResourceAsync(resources: List<Resource2>) {
        scope.launch { appendResource(resources) }
    }

    private suspend fun queueAll(resources: List<Resource2>) {
        queueLock.withLock {
            resources.mapNotNull { it.url?.takeIf { url -> url.isNotBlank() } }
                .filter { !paths.isDownloaded(it) && !queue.contains(it) }
                .forEach { queue.addLast(it) }
        }
    }

    /** Downloads every queued resource, a few at a time, until the queue is empty. */
    suspend fun processQueue() {
        while (true) {
            val batch = queueLock.withLock {
                val list = ArrayList<String>()
                while (list.size < PARALLEL && queue.isNotEmpty()) list.add(queue.removeFirst())
                list
            }
            if (batch.isEmpty()) return
            batch.map { url -> scope.async { fetch(url) {} } }.awaitAll()
        }
    }

    /** Loads the resource list when needed and downloads the resources to preload. */
    suspend fun initAndPreload() {
        val resources = runCatching { AsEditorDataProvider.instance.getResourcesRefreshIfNeed() }
            .getOrDefault(emptyList())
        resources.forEach { res -> res.url?.takeIf { it.isNotBlank() }?.let { knownResources[it] = res } }
        queueAll(resources.filter { it.needPreload })
        processQueue()
    }

    /** Downloads the model resources (and other preload resources) in the background. */
    fun downloadPreloadModels() {
        scope.launch {
            queueAll(knownResources.values.filter { it.needPreload || it.type == "resource_type_model" })
            processQueue()
        }
    }

    /** As [initAndPreload], in the background. */
    fun preload() {
        scope.launch { initAndPreload() }
    }

    // ---- paths ----

    /** Where resources are stored: one file per URL under [rootDir]. */
    class Paths internal constructor(private val root: () -> File) {

        fun rootDir(): String = root().also { it.mkdirs() }.path

        /** The file a download of [key] goes to (whether or not it is there yet). */
        fun getLocalPath(key: String): String = File(rootDir(), fileNameOf(key)).path

        /** Whether [key] has been downloaded. */
        fun isDownloaded(key: String): Boolean = File(getLocalPath(key)).let { it.isFile && it.length() > 0 }

        /** A fresh state flow for following the download of [key]. */
        fun getTargetDir(key: String): MutableStateFlow<DownloadState> =
            MutableStateFlow(if (isDownloaded(key)) DownloadState.DownloadSuccess(getLocalPath(key)) else DownloadState.Idle)

        private fun fileNameOf(key: String): String {
            val digest = MessageDigest.getInstance("MD5").digest(key.toByteArray(Charsets.UTF_8))
            val hex = digest.joinToString("") { "%02x".format(it) }
            val ext = key.substringBefore('?').substringAfterLast('/', "").substringAfterLast('.', "")
                .takeIf { it.isNotEmpty() && it.length <= 5 && it.all(Char::isLetterOrDigit) }
            return if (ext != null) "$hex.$ext" else hex
        }
    }

    /** Downloads by URL whose states are followed as [DownloadState2] flows. */
    class UrlDownloads internal constructor(private val owner: () -> AsRDownloader) {

        val stateStore: StateStore = StateStore()

        /** Makes the state flows of downloads. */
        class StateStore {
            fun createFlow(url: String): MutableStateFlow<DownloadState2> =
                MutableStateFlow(DownloadState2.DownloadPending(url, url))
        }

        /** Downloads [url] in the background, reporting each step to [flow]. */
        fun enqueue(url: String, flow: MutableStateFlow<DownloadState2>) {
            val downloader = owner()
            downloader.scope.launch { downloader.fetch(url) { flow.value = it } }
        }

        /** Downloads [url] in the background, reporting each step to [flow]. */
        @JvmName("enqueueNullable")
        fun enqueue(url: String, flow: MutableStateFlow<DownloadState2?>) {
            val downloader = owner()
            downloader.scope.launch { downloader.fetch(url) { flow.value = it } }
        }

        fun isDownloaded(url: String): Boolean = paths.isDownloaded(url)

        fun getLocalPath(url: String): String = paths.getLocalPath(url)
    }

    companion object {
        private const val PARALLEL = 3

        private val instanceValue: AsRDownloader by lazy { AsRDownloader() }

        /** Where resources are stored. */
        val paths: Paths = Paths {
            val context = AppGlobals.getContext()
            val base = context?.filesDir ?: File(System.getProperty("java.io.tmpdir") ?: ".")
            File(base, "AIStudio/Resource")
        }

        /** Resource downloads by URL (models, filters, effects). */
        val downloadPaths: UrlDownloads = UrlDownloads { instanceValue }

        /** Template resource downloads. */
        val resources: UrlDownloads = UrlDownloads { instanceValue }

        @get:JvmName("instanceProperty")
        val instance: AsRDownloader get() = instanceValue

        @JvmStatic
        fun getInstance(): AsRDownloader = instanceValue

        @JvmStatic
        fun getInstanceLazy(): AsRDownloader = instanceValue

        @JvmStatic
        fun getDownloader(): AsRDownloader = instanceValue

        /** Where exported templates are written. */
        @JvmStatic
        fun templateDir(): String = File(paths.rootDir(), "template").also { it.mkdirs() }.path
    }
}
