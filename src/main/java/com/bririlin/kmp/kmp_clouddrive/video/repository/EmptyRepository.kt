/*
 * Serves a play list of exactly one item, built once at construction from the page parameters,
 * with no items before or after it. The same `PlayListState` object is returned by `getState` and
 * stored as the only entry of `tabStates`. Requests for more pages or for tab list info always
 * fail with fixed error codes, and the parent-directory extra and tab list info are always null.
 */
package com.bririlin.kmp.kmp_clouddrive.video.repository

import com.bririlin.kmp.exception.ResultException
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.video.ParentDirInfo
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.DEFAULT_TAB_INFO
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabListInfo
import kotlinx.serialization.json.JsonObject

internal class EmptyRepository(
    scene: RepositoryFactory.PlayListScene,
    playerPageParams: CloudPlayerPageParams
) : IRepository(scene) {
    private val tabStates: Map<TabInfo, PlayListState>
    /**
     * The single item takes its file identity from the params, and its parent fid and last play
     * position from sceneData. `scenePos` goes through `toLongOrNull`, so a missing or non-numeric
     * value becomes null instead of throwing. Setting `hasNext` and `hasPrevious` to false tells
     * callers there is nothing to page to.
     */
    private var state: PlayListState = PlayListState(
        listOf(
            PlayItem(
                FileModel(
                    fid = playerPageParams.fid,
                    parentFid = playerPageParams.sceneData?.scenePdirFid,
                    fileName = playerPageParams.getPlayFileName(),
                    size = playerPageParams.size,
                    thumbnail = playerPageParams.thumbnail,
                    lastPlayPos = playerPageParams.sceneData?.scenePos?.toLongOrNull(),
                    fileSource = playerPageParams.fileSource,
                    videoMaxResolution = playerPageParams.videoMaxResolution,
                ),
                PlayInfo(
                    defaultResolutionName = playerPageParams.defaultResolutionName,
                    originDefaultResolutionName = playerPageParams.originDefaultResolutionName,
                    videoList = playerPageParams.videoList,
                    lastPlayInfo = playerPageParams.lastPlayInfo,
                    audioList = playerPageParams.audioList,
                    localFilePath = playerPageParams.localFilePath,
                    serverCookie = playerPageParams.cookie,
                    seekPreviewData = playerPageParams.seekPreviewData,
                    objKey = playerPageParams.objKey,
                    meta = playerPageParams.meta,
                    creditsSetting = playerPageParams.creditsSetting,
                    docLabels = playerPageParams.docLabels,
                ),
            )
        ),
        hasNext = false,
        hasPrevious = false,
    )

    /**
     * This init block runs after the `state` initializer because Kotlin runs initializers in
     * declaration order, so `state` is already built when it is put into the map.
     * `DEFAULT_TAB_INFO` is the only key.
     */
    init {
        tabStates = LinkedHashMap<TabInfo, PlayListState>().apply {
            put(DEFAULT_TAB_INFO, state)
        }
    }

    override fun getState(): PlayListState {
        return state
    }

    override suspend fun loadNextPage(
        tabInfo: TabInfo,
        paginationToken: String,
        pageSize: Int,
        refresh: Boolean,
        jsonObject: JsonObject?
    ): Result<PlayListState> {
        // Returns failure code 1003 whatever the tab, token, page size or refresh flag, which
        // matches `hasNext` being false.
        return Result.failure(ResultException(1003, "has no more data"))
    }

    override fun getPlayExtra(): ParentDirInfo? {
        return null
    }

    override fun getTabStates(): Map<TabInfo, PlayListState> {
        return tabStates
    }

    override fun getTabListInfo(): TabListInfo? {
        return null
    }

    override suspend fun fetchTabListInfo(defaultTimes: TabInfo?): Result<TabListInfo> {
        // Returns failure code 1005 whatever `defaultTimes` is, in line with `getTabListInfo`
        // returning null.
        return Result.failure(ResultException(1005, "tabListInfo is null"))
    }
}
