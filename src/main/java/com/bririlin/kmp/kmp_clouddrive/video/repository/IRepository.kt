package com.bririlin.kmp.kmp_clouddrive.video.repository

import com.bririlin.kmp.exception.ResultException
import com.bririlin.kmp.kmp_clouddrive.video.ParentDirInfo
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabListInfo
import kotlinx.serialization.json.JsonObject

/**
 * The play list behind the cloud player: its current state, its tabs with their states, the
 * directory it plays from, and paging in either direction ("before" / "after").
 *
 * Repositories name their parts in one of two ways, and each pair below answers through the other
 * member: getState / getCurrentState, loadNextPage / loadMoreImpl, getPlayExtra / getSceneInfo,
 * getTabStates / getStateByTab, fetchTabListInfo / loadTabList. A repository overrides one member
 * of every pair.
 */
abstract class IRepository internal constructor(private val scene: RepositoryFactory.PlayListScene) {

    /** How a guest (not logged in) play list load ended. */
    sealed class LoadResult {
        data class LoadSuccess(val state: PlayListState) : LoadResult()
        data class LoadFailure(val message: String) : LoadResult()
    }

    internal fun getPlayListScene(): RepositoryFactory.PlayListScene = scene

    /** Whether the list is played without an account; such lists load through [loadGuestPlayList]. */
    open fun isGuest(): Boolean = false

    // ---- state ----

    open fun getState(): PlayListState = getCurrentState()

    open fun getCurrentState(): PlayListState = getState()

    /** The state the page starts from. */
    fun getInitialPlayListState(): PlayListState = getState()

    open fun getTabStates(): Map<TabInfo, PlayListState> = getStateByTab()

    open fun getStateByTab(): Map<TabInfo, PlayListState> = getTabStates()

    /**
     * Tab lists saved beside the repository's own, e.g. a backup series' list under BACKUP_TAB_INFO;
     * a tab the repository itself holds keeps the repository's list.
     */
    private var savedTabStates: Map<TabInfo, PlayListState> = emptyMap()

    fun saveTabList(tabStates: Map<TabInfo, PlayListState>) {
        savedTabStates = tabStates
    }

    fun playListMap(): Map<TabInfo, PlayListState> = savedTabStates + getTabStates()

    open fun getPlayExtra(): ParentDirInfo? = getSceneInfo()

    open fun getSceneInfo(): ParentDirInfo? = getPlayExtra()

    fun parentDirInfo(): ParentDirInfo? = getPlayExtra()

    /** Reads the directory the list plays from again; a list not played from a directory has none. */
    open suspend fun refreshParentDir(): Result<ParentDirInfo> =
        Result.failure(ResultException(1005, "parentDirInfo is null"))

    abstract fun getTabListInfo(): TabListInfo?

    fun tabListInfo(): TabListInfo? = getTabListInfo()

    // ---- loading ----

    /** Whether a page [direction] ("before" / "after") reads after the listed items. */
    fun isForward(direction: String): Boolean = direction != "before"

    /** Loads the next page of [tabInfo] in [paginationToken]'s direction ("before" / "after"). */
    open suspend fun loadNextPage(
        tabInfo: TabInfo,
        paginationToken: String,
        pageSize: Int,
        refresh: Boolean,
        jsonObject: JsonObject?,
    ): Result<PlayListState> = loadMoreImpl(tabInfo, paginationToken, pageSize, refresh, jsonObject)

    open suspend fun loadMoreImpl(
        info: TabInfo,
        direction: String,
        size: Int,
        needRefresh: Boolean,
        jsonObject: JsonObject?,
    ): Result<PlayListState> = loadNextPage(info, direction, size, needRefresh, jsonObject)

    suspend fun loadPlayList(
        tabInfo: TabInfo,
        direction: String,
        size: Int,
        refresh: Boolean,
        parent: JsonObject?,
    ): Result<PlayListState> = loadNextPage(tabInfo, direction, size, refresh, parent)

    /**
     * A guest load: a failure the guest should be told about comes back as a successful
     * [LoadResult.LoadFailure]; other failures stay failed results.
     */
    open suspend fun loadGuestPlayList(
        tabInfo: TabInfo,
        direction: String,
        size: Int,
        refresh: Boolean,
        parent: JsonObject?,
    ): Result<LoadResult> = loadPlayList(tabInfo, direction, size, refresh, parent).map { LoadResult.LoadSuccess(it) }

    open suspend fun fetchTabListInfo(defaultTimes: TabInfo?): Result<TabListInfo> =
        loadTabList(defaultTimes).mapCatching { it ?: throw ResultException(1005, "tabListInfo is null") }

    open suspend fun loadTabList(info: TabInfo?): Result<TabListInfo?> = fetchTabListInfo(info)
}
