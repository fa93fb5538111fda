package com.bririlin.kmp.kmp_clouddrive.video.repository.nested

import com.bririlin.kmp.exception.ResultException
import com.bririlin.kmp.kmp_clouddrive.api.CloudDriveVideoService
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.video.ParentDirInfo
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams
import com.bririlin.kmp.kmp_clouddrive.video.model.response.DEFAULT_TAB_INFO
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabListInfo
import com.bririlin.kmp.kmp_clouddrive.video.repository.IRepository
import com.bririlin.kmp.kmp_clouddrive.video.repository.RepositoryFactory
import com.bririlin.kmp.kmp_clouddrive.video.repository.nested.page.NestedSeriesPage
import com.bririlin.kmp.kmp_clouddrive.video.repository.nested.page.PageState
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * The play list of a series whose tabs can hold sub-series. The series is walked as a stack of
 * pages: the top level, then one page per sub-series entered. Each page has its tabs and, per tab,
 * what is loaded of its list. One tab of the top page is current; it is "default" until the tab
 * list is known, and it was picked by the user or followed the playing video.
 */
class NestedSeriesRepository internal constructor(
    scene: RepositoryFactory.PlayListScene,
    private val params: CloudPlayerPageParams,
) : IRepository(scene) {

    private val lock = Any()
    private val pages = ArrayDeque<NestedSeriesPage>().apply { addLast(NestedSeriesPage()) }
    private var seriesTabList: TabListInfo? = null
    private var currentTabInfo: TabInfo = DEFAULT_TAB_INFO
    private var userSelected = false
    private var playingItem: PlayItem? = null

    /** The entry video, the one the page was opened with, until the lists are loaded. */
    private val initialState: PlayListState = PlayListState(
        playList = listOf(
            PlayItem(
                FileModel(
                    fid = params.fid,
                    fileName = params.getPlayFileName(),
                    thumbnail = params.thumbnail,
                    fileSource = params.fileSource,
                )
            )
        ),
    )

    // ---- snapshot ----

    val repoState: NestedSeriesRepoState
        get() = repoState()

    fun repoState(): NestedSeriesRepoState = synchronized(lock) {
        NestedSeriesRepoState(
            NestedSeriesRepositoryState(
                tabListMap = tabStatesLocked(),
                seriesTabInfos = tabListInfoLocked(),
                hasPrePage = pages.size > 1,
                hasPlayingPage = pages.any { page -> page.pages.values.any { state -> state.items.any { it == playingItem } } },
                isCurrentPagePlayingPage = currentPage().pages.values.any { state -> state.items.any { it == playingItem } },
                currPlayTab = currentTabInfo,
                currPlayListState = stateOfLocked(currentTabInfo),
                currPlayItem = playingItem,
            ),
            isUserSelected = userSelected,
        )
    }

    override fun getState(): PlayListState = synchronized(lock) { stateOfLocked(currentTabInfo) }

    override fun getTabStates(): Map<TabInfo, PlayListState> = synchronized(lock) { tabStatesLocked() }

    /** A series is not played from a directory. */
    override fun getPlayExtra(): ParentDirInfo? = null

    override fun getTabListInfo(): TabListInfo? = synchronized(lock) { tabListInfoLocked() }

    // ---- tabs ----

    fun currentTab(): TabInfo? = synchronized(lock) { currentTabInfo.takeIf { it.tabId != DEFAULT_TAB_INFO.tabId } }

    fun getCurrentTab(): TabInfo? = currentTab()

    fun currentTabInfo(): TabInfo? = currentTab()

    /** The tabs that lead to the current list: the tab each open sub-series was entered from, then the current tab. */
    fun getTabPath(): List<TabInfo> = synchronized(lock) {
        pages.mapNotNull { it.parentTab } + listOfNotNull(currentTabInfo.takeIf { it.tabId != DEFAULT_TAB_INFO.tabId })
    }

    /** The first playable tab of the current page, used when no tab can be found otherwise. */
    val fallbackTab: TabInfo?
        get() = synchronized(lock) { leaves(currentPage().tabs).firstOrNull() }

    fun hasMultipleTabs(): Boolean = synchronized(lock) { leaves(currentPage().tabs).size > 1 }

    fun isTabSelectable(tabInfo: TabInfo): Boolean = synchronized(lock) {
        flatten(currentPage().tabs).any { it.tabId == tabInfo.tabId }
    }

    /** Every tab of the current page has had its first request answered. */
    fun isComplete(): Boolean = synchronized(lock) {
        val page = currentPage()
        val tabs = leaves(page.tabs)
        tabs.isNotEmpty() && tabs.all { page.pages[it.tabId]?.requestFinished == true }
    }

    /**
     * Makes [tabId] current as the user's choice; with [expandSubTabs] a tab holding sub-tabs
     * gives way to its first sub-tab. An unknown tab leaves the current one.
     */
    fun switchTab(tabId: String, expandSubTabs: Boolean = true) {
        synchronized(lock) {
            var tab = flatten(currentPage().tabs).firstOrNull { it.tabId == tabId } ?: return
            if (expandSubTabs) {
                while (tab.subTabs.isNotEmpty()) tab = tab.subTabs.first()
            }
            currentTabInfo = tab
            userSelected = true
        }
    }

    /** The player moved to [playItem] in [tabInfo]; the current tab follows it. */
    fun selectTab(tabInfo: TabInfo, playItem: PlayItem) {
        synchronized(lock) {
            currentTabInfo = flatten(currentPage().tabs).firstOrNull { it.tabId == tabInfo.tabId } ?: tabInfo
            playingItem = playItem
            userSelected = false
        }
    }

    /** Back to the first tab of the current page, as if nothing had been picked. */
    fun resetDefaultTabs() {
        synchronized(lock) {
            currentTabInfo = leaves(currentPage().tabs).firstOrNull() ?: DEFAULT_TAB_INFO
            userSelected = false
        }
    }

    /** The current tab follows the playing video again: the tab whose list holds it. */
    fun resetCurrentTabs() {
        synchronized(lock) {
            val item = playingItem
            val page = currentPage()
            val playingTabId = page.pages.entries.firstOrNull { (_, state) -> item != null && state.items.contains(item) }?.key
            currentTabInfo = flatten(page.tabs).firstOrNull { it.tabId == playingTabId } ?: currentTabInfo
            userSelected = false
        }
    }

    /** The page is gone: every loaded page and the playing item are dropped, back to the top level. */
    fun release() {
        synchronized(lock) {
            pages.clear()
            pages.addLast(NestedSeriesPage())
            seriesTabList = null
            currentTabInfo = DEFAULT_TAB_INFO
            userSelected = false
            playingItem = null
        }
    }

    // ---- pages ----

    /**
     * Enters the sub-series of [tabId]: a new page with its sub-tabs, the first of them current.
     * Fails when the tab has no sub-series.
     */
    fun enterSubSeries(tabId: String): Result<TabInfo> = synchronized(lock) {
        val page = currentPage()
        val tab = flatten(page.tabs).firstOrNull { it.tabId == tabId }
        val subTabs = tab?.subTabs?.takeIf { it.isNotEmpty() }
            ?: page.pages.values.flatMap { it.subSeries }.filter { it.parentTabId == tabId }.takeIf { it.isNotEmpty() }
            ?: return Result.failure(ResultException(1004, "no sub series in $tabId"))
        pages.addLast(NestedSeriesPage(parentTab = tab, tabs = subTabs))
        currentTabInfo = subTabs.first()
        userSelected = true
        Result.success(currentTabInfo)
    }

    /** Leaves the current sub-series; false at the top level. */
    fun popSeriesPage(): Boolean = synchronized(lock) {
        if (pages.size <= 1) return false
        val left = pages.removeLast()
        currentTabInfo = left.parentTab ?: leaves(currentPage().tabs).firstOrNull() ?: DEFAULT_TAB_INFO
        true
    }

    /** Loads the first page of [tabInfo]'s list again. */
    suspend fun loadTabData(tabInfo: TabInfo): Result<PlayListState> =
        loadMoreImpl(tabInfo, DIRECTION_AFTER, PAGE_SIZE, true, null)

    // ---- loading ----

    override suspend fun loadTabList(info: TabInfo?): Result<TabListInfo?> {
        val body = HashMap<String, JsonElement>()
        params.getSeriesId()?.let { body["series_id"] = JsonPrimitive(it) }
        info?.tabId?.takeIf { it.isNotEmpty() && it != DEFAULT_TAB_INFO.tabId }?.let { body["tab_id"] = JsonPrimitive(it) }
        return CloudDriveVideoService.requestSeriesTabList(info, body).map { tabList ->
            synchronized(lock) {
                seriesTabList = tabList
                val top = pages.first()
                pages[0] = top.copy(tabs = tabList.tabs.orEmpty())
                if (pages.size == 1 && currentTabInfo.tabId == DEFAULT_TAB_INFO.tabId) {
                    currentTabInfo = leaves(tabList.tabs.orEmpty()).firstOrNull { it.selected }
                        ?: leaves(tabList.tabs.orEmpty()).firstOrNull()
                        ?: DEFAULT_TAB_INFO
                }
            }
            tabList
        }
    }

    override suspend fun loadMoreImpl(
        info: TabInfo,
        direction: String,
        size: Int,
        needRefresh: Boolean,
        jsonObject: JsonObject?,
    ): Result<PlayListState> {
        val forward = direction != DIRECTION_BEFORE
        val known = synchronized(lock) { if (needRefresh) PageState() else currentPage().pages[info.tabId] ?: PageState() }
        if (!needRefresh && known.requestFinished) {
            if (forward && !known.hasMoreAfter || !forward && !known.hasMoreBefore) {
                return Result.failure(ResultException(1003, "has no more data"))
            }
        }
        val cursor = if (forward) known.items.lastOrNull() else known.items.firstOrNull()
        val body = LinkedHashMap<String, String>()
        body["cur_fid"] = cursor?.fileModel?.fid ?: params.fid.orEmpty()
        body["direction"] = direction
        body["size"] = size.toString()
        params.getSeriesId()?.let { body["series_id"] = it }
        if (info.tabId.isNotEmpty() && info.tabId != DEFAULT_TAB_INFO.tabId) body["tab_id"] = info.tabId
        // Values given by the caller win over the ones above.
        jsonObject?.forEach { (key, value) -> body[key] = (value as? JsonPrimitive)?.content ?: value.toString() }

        return CloudDriveVideoService.requestVelteFenList(body).map { response ->
            val loaded = response.list.map { PlayItem(it) }
            val items = when {
                needRefresh || cursor == null -> loaded
                forward -> known.items + loaded.filter { item -> known.items.none { it.uniqueId == item.uniqueId } }
                else -> loaded.filter { item -> known.items.none { it.uniqueId == item.uniqueId } } + known.items
            }
            val more = loaded.size >= size
            val state = PageState(
                items = items,
                hasMoreBefore = if (forward && cursor != null) known.hasMoreBefore else more,
                hasMoreAfter = if (!forward && cursor != null) known.hasMoreAfter else more,
                requestFinished = true,
                subSeries = known.subSeries,
                episodeNumType = known.episodeNumType,
                collectionName = known.collectionName,
                isOwner = known.isOwner,
            )
            synchronized(lock) {
                pages[pages.size - 1] = currentPage().withPage(info.tabId, state)
            }
            toPlayListState(state)
        }
    }

    // ---- helpers (called under lock) ----

    private fun currentPage(): NestedSeriesPage = pages.last()

    private fun stateOfLocked(tab: TabInfo): PlayListState {
        val state = currentPage().pages[tab.tabId] ?: return if (pages.size == 1) initialState else PlayListState()
        return toPlayListState(state)
    }

    private fun tabStatesLocked(): Map<TabInfo, PlayListState> {
        val page = currentPage()
        val result = LinkedHashMap<TabInfo, PlayListState>()
        flatten(page.tabs).forEach { tab -> page.pages[tab.tabId]?.let { result[tab] = toPlayListState(it) } }
        return result
    }

    private fun tabListInfoLocked(): TabListInfo? {
        if (pages.size == 1) return seriesTabList
        return seriesTabList?.copy(tabs = currentPage().tabs) ?: TabListInfo(tabs = currentPage().tabs)
    }

    private fun toPlayListState(state: PageState): PlayListState = PlayListState(
        playList = state.items,
        hasMoreBefore = state.hasMoreBefore,
        hasMoreAfter = state.hasMoreAfter,
        hasRequestCurrentTabFinish = state.requestFinished,
        subSeriesList = state.subSeries,
        episodeNumType = state.episodeNumType,
        collectionName = state.collectionName,
        isOwner = state.isOwner,
    )

    private fun flatten(tabs: List<TabInfo>): List<TabInfo> = tabs.flatMap { listOf(it) + flatten(it.subTabs) }

    private fun leaves(tabs: List<TabInfo>): List<TabInfo> =
        tabs.flatMap { if (it.subTabs.isEmpty()) listOf(it) else leaves(it.subTabs) }

    private companion object {
        const val DIRECTION_BEFORE = "before"
        const val DIRECTION_AFTER = "after"
        const val PAGE_SIZE = 40
    }
}
