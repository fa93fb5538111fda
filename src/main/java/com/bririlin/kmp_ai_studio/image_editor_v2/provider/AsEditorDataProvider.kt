/*
 * Loads the AI-studio editor resource data and an optional recommendation set, keeps them in
 * memory, and derives a node list and a tab-to-sub-tab category map from them. refreshData goes
 * through fetchWithCache, which returns a ResourceCache entry at once while refreshing from the
 * network in the background, or else fetches and caches the response. Either way the result lands
 * in updateMemoryCache, which also hands the resources to AsRDownloader. refreshRecommend fetches
 * on the IO dispatcher, toggles the fetching flag, notifies listeners and then merges the data.
 * All callers share the one lazily created instance.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.provider

import app.sync.createLockedProperty
import result.Result2
import com.bririlin.kmp.base.kmp_base.AppContextProvider
import com.bririlin.kmp_ai_studio.http.fetchAiStudioRecommendResource
import com.bririlin.kmp_ai_studio.http.fetchAiStudioResource
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.http.data.Resource2
import com.bririlin.kmp_ai_studio.http.data.ResourceData
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.LabelInfo
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import resource.cache.ResourceCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.tabsort.ChainPipeline
import app.tabsort.SmartTabSortChain

class AsEditorDataProvider private constructor() {

    /** 本地缓存的内存数据 */
    private var memoryCache by AsEditorManager.lock.createLockedProperty<ResourceData?>(null)

    /**
     * 平铺的数据
     */
    private var nodes: List<NodeWrapper> = emptyList()

    /** 本地缓存的内存数据 */
    private var recommendMemoryCache by AsEditorManager.lock.createLockedProperty<ResourceData?>(null)

    /**
     * Maps a top-level tab id to its sub-tab ids, and each sub-tab id to either node ids or, when
     * the sub-tab has nested tabs, "<subTabId>_recommend" followed by the nested tab ids. Stays
     * null until the first updateMemoryCache.
     */
    var categoryMap: Map<String, Map<String, List<String>>>? = null
        private set

    /**
     * True only while refreshRecommend waits on the recommendation request; volatile so that
     * isFetching reads the latest value from other threads.
     */
    @Volatile
    private var fetching = false

    /**
     * Invoked in refreshRecommend on the IO dispatcher once recommendation data arrives, before
     * that data is merged.
     */
    private val listeners: MutableSet<(() -> Unit)> = mutableSetOf()

    companion object {
        val instance by lazy { AsEditorDataProvider() }

        /** Replaces the cached resource data (e.g. with its tabs reordered) and rebuilds its nodes and categories. */
        fun updateResourceData(data: ResourceData) = instance.updateMemoryCache(data)

        /**
         * 主要是过滤mosaic等无资源模板
         */
        fun removeHiddenItems(data: ResourceData?) {
            // Null data does nothing. Every tab from getAllTabs gets propagateToWrappers, then the
            // listed top-level tabs are looked up by id and processed again; ids that are not
            // found are skipped.
            data?.getAllTabs()?.forEach {
                it.propagateToWrappers()
            }

            // 不再展示马赛克、撞色、极速出片、推荐特效
            data?.tabs?.find { it.tabId == "color" }?.propagateToWrappers()
            data?.tabs?.find { it.tabId == "mosaic" }?.propagateToWrappers()
            data?.tabs?.find { it.tabId == "quick_export" }?.propagateToWrappers()
            data?.tabs?.find { it.tabId == "beauty_oneclickeffect_recommend" }?.propagateToWrappers()
            data?.tabs?.find { it.tabId == "beauty_oneclickeffect" }?.propagateToWrappers()
        }
    }

    val recommendData: ResourceData?
        get() = recommendMemoryCache

    val isFetching: Boolean
        get() = fetching

    // 经排序链处理后返回，处理失败时返回原数据
    fun copyMemoryCache(): ResourceData? {
        // Any throwable from the sort chain falls back to returning memoryCache as it is.
        val copyMemoryCache = runCatching {
            ChainPipeline.of(SmartTabSortChain())
                .process(memoryCache)
        }.getOrElse { memoryCache }
        return copyMemoryCache
    }

    val resources: List<Resource2>
        get() = memoryCache?.resources ?: emptyList()

    suspend fun getResourcesRefreshIfNeed(): List<Resource2> {
        // Only an empty list triggers a fetch, and the refresh result is ignored, so a failed
        // refresh still returns an empty list.
        if (resources.isEmpty()) {
            refreshData()
        }
        return resources
    }

    private suspend fun fetchWithCache(): ResourceData? {
        val cache = ResourceCache()
        // With a cached entry the caller gets it immediately. The job launched in the app scope
        // fetches fresh data, updates memory only when code is 0, stores the response either way
        // and swallows errors.
        cache.getCachedResource()?.let {
            // Start background refresh, don't wait
            AppContextProvider.appScope().launch {
                try {
                    val resResp = fetchAiStudioResource()
                    resResp.data?.let { data ->
                        if (resResp.code == 0) {
                            updateMemoryCache(data)
                        }
                    }
                    cache.cacheResponse(resResp)
                } catch (e: Throwable) {
                    // 后台刷新失败时忽略
                }
            }
            return it
        }

        // With no cache the request runs inline. Data is returned even when code is not 0, and
        // refreshData then still stores it.
        val resResp = coroutineScope { fetchAiStudioResource() }
        resResp.data?.let { data ->
            if (resResp.code == 0 ) {
                updateMemoryCache(data)
            }
        }
        cache.cacheResponse(resResp)
        return resResp.data
    }

    private fun updateMemoryCache(data: ResourceData) {
        memoryCache = data
        // Nodes are captured before removeHiddenTabs runs on the data.
        nodes = data.getAllNodes() ?: listOf<NodeWrapper>()
        removeHiddenTabs(memoryCache)
        // Example: tab "a" with sub-tab "b" holding nested tabs c and d, and sub-tab "e" holding
        // nodes n1 and n2, gives {"a": {"b": ["b_recommend","c","d"], "e": ["n1","n2"]}}. A later
        // sub-tab with the same id overwrites the earlier entry.
        categoryMap = mutableMapOf<String, MutableMap<String, MutableList<String>>>().apply {
            memoryCache?.tabs?.forEach { tab ->
                val cat: MutableMap<String, MutableList<String>> = mutableMapOf()
                tab.subTabs?.forEach { subTab ->
                    val list = mutableListOf<String>()
                    if (subTab.subTabs == null) {
                        subTab.nodeWrappers?.forEach {
                            list += it.nodeId()
                        }
                    } else {
                        list += "${subTab.tabId}_recommend"
                        subTab.subTabs?.forEach { innerTab ->
                            list += innerTab.tabId
                        }
                    }
                    cat[subTab.tabId] = list
                }
                put(tab.tabId, cat)
            }
        }

        // Hands the main resources to AsRDownloader after the category map is built.
        AsRDownloader.instance.appendResourceAsync(resources)
    }

    private suspend fun mergeRecommendData(data: ResourceData) {
        // Unlike updateMemoryCache, filtering runs before the nodes are taken, and categoryMap is
        // left unchanged.
        removeHiddenTabs(data)
        recommendMemoryCache = data
        nodes += (data.getAllNodes() ?: listOf())
        recommendMemoryCache?.resources?.let {
            AsRDownloader.instance.appendResource(it)
        }
    }

    // 与 removeHiddenItems 相同的过滤，作用于当前实例的数据
    private fun removeHiddenTabs(data: ResourceData?) {
        data?.getAllTabs()?.forEach {
            it.propagateToWrappers()
        }

        data?.tabs?.find { it.tabId == "color" }?.propagateToWrappers()
        data?.tabs?.find { it.tabId == "mosaic" }?.propagateToWrappers()
        data?.tabs?.find { it.tabId == "quick_export" }?.propagateToWrappers()
        data?.tabs?.find { it.tabId == "beauty_oneclickeffect_recommend" }?.propagateToWrappers()
        data?.tabs?.find { it.tabId == "beauty_oneclickeffect" }?.propagateToWrappers()
    }

    suspend fun refreshData(): Result2<ResourceData> {
        return try {
            // On the cached path this stores the cached data, and the background job may replace
            // it later.
            val resourceData = fetchWithCache()
                ?: throw RuntimeException("Unable to fetch resource data from cache or network")
            updateMemoryCache(resourceData)
            Result2.success(resourceData)
        } catch (e: Throwable) {
            Result2.failure(e)
        }
    }

    suspend fun refreshRecommend(labelInfos: List<LabelInfo>?): Result2<ResourceData> {
        return try {
            val resourceData = withContext(Dispatchers.IO) {
                // Set inside the IO context; the inner catch resets it so that a failed request
                // does not leave isFetching true.
                fetching = true
                val list = labelInfos ?: emptyList()
                val resResp = try {
                    fetchAiStudioRecommendResource(list)
                } catch (e: Throwable) {
                    fetching = false
                    throw e
                }
                // The response code is not checked here. Null data ends in a failure result, and
                // listeners are not called.
                recommendMemoryCache = resResp.data
                fetching = false
                if (recommendMemoryCache == null) {
                    return@withContext null
                }
                // Listeners run before mergeRecommendData, so recommendData is already set but has
                // not yet been through removeHiddenTabs.
                listeners.forEach {
                    it.invoke()
                }
                recommendMemoryCache
            } ?: throw RuntimeException("Unable to fetch resource data from cache or network")
            mergeRecommendData(resourceData)
            Result2.success(resourceData)
        } catch (e: Throwable) {
            return Result2.failure(e)
        }
    }

    fun addListener(listener: () -> Unit) {
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }

    /**
     * Clears only the recommendation data; nodes added from it and registered listeners remain.
     */
    fun clearRecommendCache() {
        recommendMemoryCache = null
    }

    fun removeListener(listener: () -> Unit) {
        listeners.remove(listener)
    }


}
