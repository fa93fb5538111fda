/*
 * Pages a tabless play list through CloudDriveVideoService.requestVelteFenList and merges each
 * page into one state held by this instance. A page's query comes from buildQueryParams, with the
 * caller's JSON values laid over it. refreshParentDir separately caches the scene's parent folder
 * for getSceneInfo.
 */
package com.bririlin.kmp.kmp_clouddrive.video.repository

import com.bririlin.kmp.exception.ResultException
import com.bririlin.kmp.kmp_clouddrive.api.CloudDriveVideoService
import com.bririlin.kmp.kmp_clouddrive.video.ParentDirInfo
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabListInfo
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * A play list without tabs, read page by page from the drive's current-list request. Subclasses
 * give the query of one page; the list starts empty with both directions open and grows before or
 * after the items it holds.
 */
abstract class NoTabSeriesRepository(
    scene: RepositoryFactory.PlayListScene,
    private val params: CloudPlayerPageParams,
) : IRepository(scene) {

    /**
     * Both flags start true, so the first load in either direction is not refused as having no
     * more data.
     */
    private var state = PlayListState(hasMoreBefore = true, hasMoreAfter = true)

    /**
     * Stays null until refreshParentDir succeeds.
     */
    private var parentDir: ParentDirInfo? = null

    /** The query of one page read in [direction] ("before" / "after"), [pageSize] items long. */
    abstract fun buildQueryParams(direction: String, pageSize: Int): Map<String, String>

    /**
     * Any direction other than exactly "before", including unknown strings, counts as an after
     * page.
     */
    fun isPrePage(direction: String): Boolean = direction == DIRECTION_BEFORE

    fun playListState(): PlayListState = state

    fun pageParams(): CloudPlayerPageParams = params

    override fun getCurrentState(): PlayListState = state

    override fun getStateByTab(): Map<TabInfo, PlayListState> = emptyMap()

    override fun getSceneInfo(): ParentDirInfo? = parentDir

    override suspend fun refreshParentDir(): Result<ParentDirInfo> {
        val pdirFid = params.sceneData?.scenePdirFid
        // Without a scene folder this fails with the base class's code 1005 error.
        if (pdirFid.isNullOrEmpty()) return super.refreshParentDir()
        return CloudDriveVideoService.requestFileInfo(mapOf("fid" to pdirFid)).map { response ->
            ParentDirInfo(
                total = response.includeItems,
                parentFid = response.fid,
                parentFileName = response.fileName,
                updatedAt = response.updatedAt,
            ).also { parentDir = it }
        }
    }

    override fun getTabListInfo(): TabListInfo? = null

    override suspend fun loadTabList(info: TabInfo?): Result<TabListInfo?> = Result.success(null)

    override suspend fun loadMoreImpl(
        info: TabInfo,
        direction: String,
        size: Int,
        needRefresh: Boolean,
        jsonObject: JsonObject?,
    ): Result<PlayListState> {
        val before = isPrePage(direction)
        // A refresh ignores the exhausted flags. Otherwise the flag for the requested side must
        // still be true.
        if (!needRefresh && (if (before) !state.hasMoreBefore else !state.hasMoreAfter)) {
            return Result.failure(ResultException(1003, "has no more data"))
        }
        // The query is a copy, so caller values never alter the subclass's map. Caller values that
        // are not JSON primitives go in as their JSON text.
        val query = LinkedHashMap(buildQueryParams(direction, size))
        // Values given by the caller win over the page's own ones.
        jsonObject?.forEach { (key, value) -> query[key] = (value as? JsonPrimitive)?.content ?: value.toString() }
        return CloudDriveVideoService.requestVelteFenList(query).map { response ->
            val loaded = response.list.map { PlayItem(it) }
            // A full page means more may follow in that direction.
            val more = loaded.size >= size
            val current = state
            // Duplicates are found by uniqueId. For example, a list A,B receiving B,C on an after
            // page appends only C.
            val known = current.playList.mapTo(HashSet()) { it.uniqueId }
            val fresh = loaded.filter { it.uniqueId !in known }
            val next = when {
                // A refresh or an empty list takes the page as it is, unfiltered, and sets only
                // the flag for the side read. For example, a first after page of 20 items with
                // size 20 keeps hasMoreAfter true.
                needRefresh || current.playList.isEmpty() -> PlayListState(
                    playList = loaded,
                    hasMoreBefore = if (before) more else current.hasMoreBefore,
                    hasMoreAfter = if (before) current.hasMoreAfter else more,
                    hasRequestCurrentTabFinish = true,
                )
                // A before page is prepended in its own order. Its flag comes from whether the
                // page was full, counted before duplicates are filtered out.
                before -> current.copy(
                    playList = fresh + current.playList,
                    hasMoreBefore = more,
                    hasRequestCurrentTabFinish = true,
                )
                else -> current.copy(
                    playList = current.playList + fresh,
                    hasMoreAfter = more,
                    hasRequestCurrentTabFinish = true,
                )
            }
            // State changes only on success. A failed request leaves the list and its flags
            // untouched.
            state = next
            next
        }
    }

    private companion object {
        const val DIRECTION_BEFORE = "before"
    }
}
