/*
 * Keeps the editor's resource catalogue fetched from AIStudioDataAPI, tracks a download state flow
 * per catalogue node, and preloads resources marked needPreload. One ReentrantLock guards the
 * catalogue, the resource list, the preload results and the map of state flows, and the preload
 * queue is built with that same lock. fetchResourceData stores the catalogue and then runs
 * initResourceData, which fills resources and modelResource. preLoadResource fetches first when
 * resources is empty, so the font and mosaic path lookups only find something once preloading has
 * produced local paths. Each state change goes through updateDownloadState, which decides whether
 * the new state replaces the old one.
 */
package com.bririlin.kmp_ai_studio.image_editor.resource

import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.kmp_base.AppContextProvider
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.http.data.Resource2
import com.bririlin.kmp_ai_studio.http.data.ResourceData
import com.bririlin.kmp_ai_studio.image_editor.download.ASDownloadManager
import com.ucweb.common.util.network.URLUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.sync.createLockedProperty
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * The scope runs both download entry points, the deprecated one's completion callbacks and the
 * fetch started by preLoadResource.
 */
class ASResourceManager(
    val scope: CoroutineScope = AppContextProvider.getCoroutineScope(),
) {

    /**
     * Both keys come from CMS configuration; the same literal is given as the CMS default and
     * again as the fallback when getParamConfig returns null.
     */
    companion object {
        fun getDefaultFontKey(): String {
            return CMSService.getParamConfig(
                "cms_as_text_def_font_key",
                "xuheiti_7007684112744841260"
            ) ?: "xuheiti_7007684112744841260"
        }

        fun getMosaicEraserKey(): String {
            return CMSService.getParamConfig(
                "cms_as_mosaic_eraser_resource_key",
                "mosaic_eraser_android"
            ) ?: "mosaic_eraser_android"
        }
    }

    /**
     * Shared with preloadQueue and with every property built by createLockedProperty, so all of
     * them hold one mutual-exclusion lock.
     */
    private val lock: ReentrantLock = ReentrantLock()

    private val downloadManager = ASDownloadManager()
    /**
     * Each queued Resource2 is run through downloadWithChannel, which suspends until the download
     * callback reports a result.
     */
    private val preloadQueue =
        UploadOrDownloadQueue<Resource2, DownloadResource>(scope, lock = lock).also {
            it.setTask { resource2 ->
                downloadWithChannel(resource2)
            }
        }

    /**
     * Replaced as a whole list by initResourceData; it is never edited in place.
     */
    var resources by lock.createLockedProperty<List<Resource2>>(initialValue = emptyList())
        private set
    /**
     * The first resource whose type is "resource_type_model", or null when there is none.
     */
    var modelResource by lock.createLockedProperty<Resource2?>(initialValue = null)
        private set
    /**
     * Holds only entries that got a local path; failed preloads are left out, so a later
     * preLoadResource call queues them again.
     */
    var preloadResource by lock.createLockedProperty<List<DownloadResource>>(
        initialValue = emptyList()
    )
    /**
     * Keyed by NodeWrapper.getKey(), not by resource key. Each node keeps one flow instance, so
     * collectors see every later update made to it.
     */
    private val _downloadStateFlows by lock.createLockedProperty<MutableMap<String, MutableStateFlow<ResourceState>>>(
        initialValue = LinkedHashMap()
    )
    private val downloadStateFlows: Map<String, StateFlow<ResourceState>> = _downloadStateFlows
    /**
     * Written only through setResourceData under the lock.
     */
    private var resourceData: ResourceData? = null

    /**
     * Cache filled by the first getMosaicPath or getFontPath call that reaches the assignment;
     * later calls return it without searching preloadResource again.
     */
    private var mosaicPath: String? = null
    private var fontPath: String? = null

    /**
     * A node whose resource key matches an entry in resources gets its state from
     * getDownloadState. Any other node gets its existing flow, or a new UnInit flow whose url
     * field holds the resource key rather than a URL.
     */
    private suspend fun refreshDownloadState(
        item: NodeWrapper,
        resources: List<Resource2>
    ): MutableStateFlow<ResourceState> {
        return withContext(Dispatchers.Default) {
            val resource = resources.find {
                it.key == item.getResourceKey()
            }
            val sf = if (resource != null) {
                getDownloadState(resource, false)
            } else {
                lock.withLock {
                    _downloadStateFlows.getOrPut(item.getKey()) {
                        MutableStateFlow(ResourceState.UnInit(item.getResourceKey()))
                    }
                }
            }
            sf
        }
    }

    /**
     * Works out Error when the URL is null, Finish when a local path resolves, and UnInit
     * otherwise. With hasModifiedFlag true the result is a new flow that is not stored.
     */
    private fun getDownloadState(
        resource: Resource2,
        hasModifiedFlag: Boolean = true
    ): MutableStateFlow<ResourceState> {
        val url = resource.url
        val resultFilePath = resolveValidPath(url)
        val hasLocalRes = hasLocalRes(url)
        val resourceState = when {
            url == null -> ResourceState.Error(
                url,
                "resources_url_is_null"
            )

            hasLocalRes -> ResourceState.Finish(url, resultFilePath)
            else -> ResourceState.UnInit(url)
        }
        return if (hasModifiedFlag) {
            MutableStateFlow(resourceState)
        } else {
            // Only text-tab nodes are looked up here, and the last node with the matching resource
            // key wins. When that key already has a flow, getOrPut returns it unchanged and the
            // state worked out above is dropped.
            val resourceData = getResourceData()
            val textTab = resourceData?.findTextTab()
            val allNodeWrappers = textTab?.getAllNodeWrappers()
            val itemKey =
                allNodeWrappers?.findLast { it.getResourceKey() == resource.key }?.getKey()
            if (itemKey != null) {
                val stateFlows = _downloadStateFlows
                val flow = lock.withLock {
                    stateFlows.getOrPut(itemKey) {
                        MutableStateFlow(resourceState)
                    }
                }
                flow
            } else {
                // Resources with no matching text-tab node get a flow that nobody else holds, so
                // updates to it reach no observer.
                MutableStateFlow(resourceState)
            }
        }
    }

    /**
     * A null URL goes through resolveValidPath and gives false, and so does an invalid one. The
     * result only says whether downloadManager.localPathOf gave a non-blank path.
     */
    private fun hasLocalRes(url: String?): Boolean {
        if (url != null) {
            if (!isValidUrl(url)) {
                return false
            }
        }
        val local = resolveValidPath(url)
        return !local.isNullOrBlank()
    }

    private fun resolveValidPath(url: String?): String? {
        return if (url != null && url.isNotBlank() && isValidUrl(url)) getLocalPath(url) else null
    }

    private fun getLocalPath(url: String?): String {
        return downloadManager.localPathOf(url)
    }

    /**
     * Every getResourceData() call here also runs refreshState over all nodes under the lock, so
     * the catalogue is walked once per call.
     */
    suspend fun initResourceData() {
        val res = getResourceData()?.resources ?: emptyList()
        resources = res
        getResourceData()?.getAllNodes()?.forEach {
            refreshDownloadState(it, resources)
        }
        getResourceData()?.getAllTabs()?.forEach {
            it.propagateToWrappers()
        }
        getResourceData()?.tabs?.find {
            it.tabId == "color"
        }?.propagateToWrappers()
        getResourceData()?.tabs?.find {
            it.tabId == "mosaic"
        }?.propagateToWrappers()
        // A failure while propagating these two tabs is swallowed, so modelResource is still
        // assigned below.
        try {
            getResourceData()?.tabs?.find {
                it.tabId == "quick_export"
            }?.propagateToWrappers()
            // 将智能推荐加载到数据里
            getResourceData()?.tabs?.find {
                it.tabId == "beauty_oneclickeffect_recommend"
            }?.propagateToWrappers()
        } catch (ignore: Throwable) {
            // ignore
        }

        modelResource = resources.find {
            it.type == "resource_type_model"
        }
    }

    fun isValidUrl(url: String): Boolean {
        return URLUtil.isValidUrl(url)
    }

    /**
     * False when there is no model resource, its URL is null, or URLUtil rejects it.
     */
    fun isModelUrlValid(): Boolean {
        return modelResource?.url?.let { isValidUrl(it) } ?: false
    }

    fun getModelLocalPath(): String {
        return getLocalPath(modelResource?.url)
    }

    /**
     * Looks up the preloaded entry for the CMS default font key and caches the local path derived
     * from its URL. Any exception inside the block gives null.
     */
    fun getFontPath(): String? {
        val fontPath = this.fontPath
        fontPath?.let {
            return it
        }
        runCatching {

            val defFontPath =
                preloadResource.find {
                    it.resource?.key == getDefaultFontKey()
                }
                    ?.resource?.url

            this.fontPath = getLocalPath(defFontPath)
            return this.fontPath
        }.getOrNull()
        return null
    }

    /**
     * Creates the flow on first request, so a UI can collect a node's state before any download
     * starts; later downloads update this same instance.
     */
    fun getNodeDownloadState(node: NodeWrapper): StateFlow<ResourceState> {
        return lock.withLock {
            _downloadStateFlows.getOrPut(node.getKey()) {
                MutableStateFlow(
                    ResourceState.UnInit(
                        node.getResourceKey()
                    )
                )
            }
        }

    }

    /**
     * Before returning, promotes each node whose file downloadManager reports as downloaded to
     * Finish. Returns null until fetchResourceData has stored a catalogue.
     */
    fun getResourceData(): ResourceData? = lock.withLock {
        resourceData?.apply {
            getAllNodes()?.forEach {
                it.refreshState()
            }
        }
    }

    /** Shows a node whose file is on disk as finished; a node with no state yet or no file keeps its state. */
    private fun NodeWrapper.refreshState() {
        val flow = _downloadStateFlows[getKey()] ?: return
        val url = resources.find { it.key == getResourceKey() }?.url ?: return
        if (!isValidUrl(url) || !downloadManager.isDownloaded(url)) return
        updateDownloadState(flow, ResourceState.Finish(url, getLocalPath(url)))
    }

    /**
     * Searches all nodes of the catalogue, unlike getFinishedPath, which only looks at the text
     * tab.
     */
    fun findNodeByKey(key: String): NodeWrapper? {
        val resourceData = getResourceData()
        val nodeWrappers = resourceData?.getAllNodes()
        return nodeWrappers?.find { it.getKey() == key }
    }

    fun getMosaicPath(): String? {
        val mosaicPath = this.mosaicPath
        mosaicPath?.let {
            return it
        }
        return runCatching {

            val defFontPath =
                preloadResource.find {
                    it.resource?.key == getMosaicEraserKey()
                }
                    ?.resource?.url

            this.mosaicPath = getLocalPath(defFontPath)
            return this.mosaicPath
        }.getOrNull()
    }


    /**
     * The key is a resource key. The path is returned only when the last text-tab node with that
     * resource key is in Finish; a missing node, a missing flow or any other state gives null.
     */
    fun getFinishedPath(key: String): String? {
        val resourceData = getResourceData()
        val nodeWrappers = resourceData?.findTextTab()?.getAllNodeWrappers()
        val itemKey = nodeWrappers?.findLast { it.getResourceKey() == key } ?: return null
        val downloadState = _downloadStateFlows[itemKey.getKey()] ?: return null
        return (downloadState.value as? ResourceState.Finish)?.localPath
    }

    /**
     * Error is first reset to UnInit so a failed node can be retried; a node already in Progress
     * or Finish starts no new task.
     */
    @Deprecated("Use AsRDownloader instead")
    fun downloadResource(nodeWrapper: NodeWrapper) {
        scope.launch {

            val resourceList = resources
            val downloadStateFlow = refreshDownloadState(nodeWrapper, resourceList)
            if (downloadStateFlow.value is ResourceState.Error) {
                updateDownloadState(downloadStateFlow, ResourceState.UnInit(url = downloadStateFlow.value.url))
            }
            if (downloadStateFlow.value is ResourceState.UnInit) {
                updateDownloadState(downloadStateFlow, ResourceState.Progress(downloadStateFlow.value.url, 0.0f))
                downloadStateFlow.value.url?.let { downloadUrl ->
                    downloadManager.addTask(downloadUrl, "resource_type_effect") { downloadState ->
                        scope.launch {
                            val filePath = downloadState.filePath
                            if (filePath != null) {
                                updateDownloadState(downloadStateFlow, ResourceState.Finish(downloadUrl, filePath))
                            } else {
                                updateDownloadState(downloadStateFlow, ResourceState.UnInit(downloadUrl))
                            }
                            // Runs again after the callback so that, if the catalogue now shows a
                            // local file, the node's stored flow reflects it.
                            refreshDownloadState(nodeWrapper, resourceList)
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the flow's url is null. A file that is already local is marked Finish
     * without a download, and a callback with no file path sets UnInit so the caller can retry.
     */
    fun downloadResource(flow: MutableStateFlow<ResourceState>) {
        scope.launch {
            val url = flow.value.url ?: return@launch
            if (hasLocalRes(url)) {
                updateDownloadState(flow, ResourceState.Finish(url, resolveValidPath(url)))
                return@launch
            }
            updateDownloadState(flow, ResourceState.Progress(url, 0.0f))
            downloadManager.addTask(url, "resource_type_effect") { downloadState ->
                val filePath = downloadState.filePath
                updateDownloadState(
                    flow,
                    if (filePath != null) ResourceState.Finish(url, filePath) else ResourceState.UnInit(url)
                )
            }
        }
    }

    // A new state is only taken over a state that it may follow; otherwise the old one stays
    private fun updateDownloadState(
        flow: MutableStateFlow<ResourceState>,
        newState: ResourceState
    ) {
        val oldState = flow.value
        // UnInit is always taken, so it is the only way out of Error or Finish. For example, old
        // Finish with new Progress keeps Finish, old Error with new Finish keeps Error, and old
        // Progress with new Finish becomes Finish.
        val finalState = when (newState) {
            is ResourceState.UnInit -> newState
            is ResourceState.Progress -> {
                when (oldState) {
                    is ResourceState.UnInit, is ResourceState.Progress -> newState
                    else -> oldState
                }
            }
            is ResourceState.Finish -> {
                when (oldState) {
                    is ResourceState.Progress, is ResourceState.UnInit -> newState
                    else -> oldState
                }
            }
            is ResourceState.Error -> {
                when (oldState) {
                    is ResourceState.UnInit, is ResourceState.Progress -> newState
                    else -> oldState
                }
            }

        }
        flow.value = finalState
    }

    /**
     * first() suspends until the download callback sends a value, then cancels the channelFlow,
     * which ends awaitClose. A resource with a null URL yields a null path at once without
     * starting a task.
     */
    private suspend fun downloadWithChannel(resource: Resource2): DownloadResource =
        channelFlow {
            val url = resource.url
            if (url == null) {
                send(DownloadResource(resource, null))
                return@channelFlow
            }
            // A callback with a null filePath becomes a DownloadResource with a null localPath,
            // which preLoadResource counts as failed.
            downloadManager.addTask(url, resource.type.orEmpty()) { downloadState ->
                trySend(DownloadResource(resource, downloadState.filePath))
            }
            awaitClose()
        }.first()

    /**
     * Runs on Dispatchers.Default. When the API gives no data, it returns null and leaves the
     * stored catalogue and resources as they were.
     */
    suspend fun fetchResourceData(): ResourceData? {
        return withContext(Dispatchers.Default) {
            val timeLog = AssetBatchRunnable.start("fetchResourceData")
            val realRes = AIStudioDataAPI.fetchAiStudioResource()?.data ?: return@withContext null
            setResourceData(realRes)
            initResourceData()
            timeLog.finish()
            getResourceData()
        }
    }

    private fun setResourceData(data: ResourceData) {
        lock.withLock {
            resourceData = data
        }

    }

    /**
     * Only resources flagged needPreload are considered.
     */
    suspend fun preLoadResource() {
        withContext(Dispatchers.Default) {
            val timeLog = AssetBatchRunnable.start("preLoadResource")
            // An empty resource list is read as "not fetched yet", so the catalogue is fetched and
            // awaited before filtering.
            if (resources.isEmpty()) {

                val job = scope.async {
                    fetchResourceData()
                }
                job.await()
            }

            val needPreloadResource = resources.filter { it.needPreload }
            val needPreloadResourceMap = needPreloadResource.map { DownloadResource(it, null) }
            // A candidate is dropped when preloadResource already holds its resource with a
            // local path.
            val needPreloadResInfo =
                needPreloadResourceMap.filter { candidate ->
                    preloadResource.none { it.resource == candidate.resource && it.localPath != null }
                }

            if (needPreloadResInfo.isEmpty()) {
                timeLog.finish("allReady preload")
                preloadResource
                return@withContext
            }
            val observablePreloadQueue = preloadQueue
            observablePreloadQueue.addTasks(needPreloadResInfo.mapNotNull { it.resource })
            val preloadResResp = preloadQueue.awaitAll()
            val response = preloadResResp.values.toList()
            // Only successful results are added, and distinct() drops entries equal to ones
            // already held.
            preloadResource = (preloadResource + response.filter { it.localPath != null }).distinct()

            timeLog.finish("preload success need:[${needPreloadResInfo.size}]  success:[${response.filter { it.localPath != null }.size}] failResources:${response.filter { it.localPath == null }}")
            // Node states are refreshed so that nodes whose resources were just preloaded can show
            // as Finish.
            getResourceData()?.getAllNodes()?.forEach {
                refreshDownloadState(it, resources)
            }
        }
    }

    /**
     * A null localPath means the resource was not downloaded or its download failed.
     */
    data class DownloadResource(
        val resource: Resource2?,
        val localPath: String?
    )

    /**
     * The url of an UnInit state made for a node without a matching resource holds that node's
     * resource key instead of a URL.
     */
    sealed class ResourceState {
        abstract val url: String?

        data class Error(
            override val url: String?,
            val msg: String?
        ) : ResourceState()

        data class Finish(
            override val url: String?,
            val localPath: String?
        ) : ResourceState()

        data class Progress(
            override val url: String?,
            val progress: Float
        ) : ResourceState()

        data class UnInit(
            override val url: String?
        ) : ResourceState()
    }
}
