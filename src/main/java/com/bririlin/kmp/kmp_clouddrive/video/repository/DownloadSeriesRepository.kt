/*
 * Keeps one playlist built around the video opened from the page parameters, and extends it in
 * either direction using the cloud drive's local play-list request. The constructor seeds the list
 * with that single video, marks both ends as possibly having more, and caches the state under the
 * default tab. Each load reads the current state and requests items beyond its first or last
 * entry. It then splices them in and replaces both the current state and the cached entry for the
 * given tab. Tab list and scene info queries always answer null.
 */
package com.bririlin.kmp.kmp_clouddrive.video.repository

import com.bririlin.kmp.exception.ResultException
import com.bririlin.kmp.kmp_clouddrive.api.CloudDriveVideoService
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.base.model.util.Tools
import com.bririlin.kmp.kmp_clouddrive.video.ParentDirInfo
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.DEFAULT_TAB_INFO
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabListInfo
import com.bririlin.kmp.kmp_clouddrive.video.util.getLastPlayInfoWithLocalFallback

import kotlinx.serialization.json.JsonObject

class DownloadSeriesRepository(
    scene: RepositoryFactory.PlayListScene,
    playerPageParams: CloudPlayerPageParams
) : IRepository(scene) {

    /**
     * Every load reads from and writes to this one state, whatever tab it is for, so loads for
     * different tabs all extend the same list.
     */
    private var currentState: PlayListState
    private val stateByTab = mutableMapOf<TabInfo, PlayListState>() // 按tab缓存播放列表状态

    init {
        // The scene position string becomes lastPlayPos only when it parses as a Long; otherwise
        // it stays null.
        val originFileModel = FileModel(
            fid = playerPageParams.fid,
            parentFid = playerPageParams.sceneData?.scenePdirFid,
            fileName = playerPageParams.getPlayFileName(),
            fileCover = playerPageParams.thumbnail,
            fileSize = playerPageParams.size,
            lastPlayPos = playerPageParams.sceneData?.scenePos?.toLongOrNull(),
            fileSource = playerPageParams.fileSource,
            videoMaxResolution = playerPageParams.videoMaxResolution
        )
        val playInfo = PlayInfo(
            defaultResolutionName = playerPageParams.defaultResolutionName,
            originDefaultResolutionName = playerPageParams.originDefaultResolutionName,
            videoList = playerPageParams.videoList,
            lastPlayInfo = playerPageParams.lastPlayInfo,
            audioList = playerPageParams.audioList,
            serverCookie = playerPageParams.cookie,
            seekPreviewData = playerPageParams.seekPreviewData,
            meta = playerPageParams.meta,
            creditsSetting = playerPageParams.creditsSetting,
            docLabels = playerPageParams.docLabels
        )
        val list = listOf(
            PlayItem(
                fileModel = originFileModel,
                playInfo = playInfo
            )
        )
        // Both ends start open so the first load in either direction reaches the server; only a
        // load result can close an end.
        currentState = PlayListState(
            playList = list,
            hasMoreBefore = true,
            hasMoreAfter = true,
        )
        stateByTab[DEFAULT_TAB_INFO] = currentState
    }

    override fun getCurrentState(): PlayListState = currentState

    override suspend fun loadMoreImpl(
        info: TabInfo,
        direction: String,
        size: Int,
        needRefresh: Boolean,
        jsonObject: JsonObject?
    ): Result<PlayListState> {
        // Code 1003 is returned for an end that is already exhausted, before any request is made.
        if (isForward(direction) && !currentState.hasMoreAfter) {
            return Result.failure(ResultException(1003, "has no more data"))
        } else if (!isForward(direction) && !currentState.hasMoreBefore) {
            return Result.failure(ResultException(1003, "has no more data"))
        }

        // Forward loads continue from the last entry and backward loads from the first; the !!
        // below throws if the list is empty or that entry has no fid or file name.
        val boundaryItem = if (isForward(direction)) currentState.playList.lastOrNull() else currentState.playList.firstOrNull()
        val curFid: String = boundaryItem?.fileModel?.fid!!
        val curFileName: String = boundaryItem?.fileModel?.fileName!!

        val params = mutableMapOf(
            "cur_fid" to curFid,
            "cur_file_name" to curFileName,
            "direction" to direction,
            "size" to "$size"
        )
        // Entries from jsonObject are written after the defaults, so a key such as cur_fid or size
        // in it replaces the computed value.
        jsonObject?.forEach { (key, value) ->
            params[key] = Tools.parseString(value)
        }
        val result = CloudDriveVideoService.requestLocalPlayList(params)
        if (result.isFailure) {
            // A failed result that carries no exception is reported as code 1004.
            return Result.failure(result.exceptionOrNull() ?: ResultException(1004, "unknown error"))
        }
        val pcloudDriveVideoPlayListData = result.getOrNull()
        val newList = mutableListOf<PlayItem>()
        // Items with playInfo get their lastPlayInfo rebuilt by getLastPlayInfoWithLocalFallback
        // for that file id, and items without playInfo are kept as they are. A null response gives
        // an empty list.
        pcloudDriveVideoPlayListData?.playList?.forEach { item ->
            val newItem = item.playInfo?.let {
                item.copy(
                    playInfo = it.copy(
                        lastPlayInfo = getLastPlayInfoWithLocalFallback(
                            fileId = item.fileModel.fid.orEmpty(),
                            lastPlayInfo = it.lastPlayInfo
                        )
                    )
                )
            } ?: item
            newList.add(newItem)
        }
        // More data is assumed only when jsonObject supplied no scene_sub_session_id and the page
        // came back nearly full. With size 20, a page of 19 or more items keeps the end open,
        // while a page of 18 closes it.
        val hasMore = params["scene_sub_session_id"].orEmpty().isEmpty() && newList.isNotEmpty() && newList.size >= size - 1
        val newPlayListState = if (isForward(direction)) {
            val newTotalList = mutableListOf<PlayItem>()
            // The old boundary entry is dropped before the new page is appended, so the page takes
            // its place at the end; the backward branch drops the first entry in the same way.
            newTotalList.addAll(currentState.playList.subList(0, currentState.playList.size - 1))
            newTotalList.addAll(newList)
            // Only the end that was loaded gets a new flag; the other end keeps its old one.
            PlayListState(playList = newTotalList, hasMoreAfter = hasMore, hasMoreBefore = currentState.hasMoreBefore, hasRequestCurrentTabFinish = true)
        } else {
            val newTotalList = mutableListOf<PlayItem>()
            newTotalList.addAll(newList)
            newTotalList.addAll(currentState.playList.subList(1, currentState.playList.size))
            PlayListState(playList = newTotalList, hasMoreBefore = hasMore, hasMoreAfter = currentState.hasMoreAfter, hasRequestCurrentTabFinish = true)
        }
        currentState = newPlayListState
        // The result is cached under the requested tab, not under the default tab.
        stateByTab[info] = newPlayListState
        return Result.success(newPlayListState)
    }

    override fun getSceneInfo(): ParentDirInfo? = null

    override fun getStateByTab(): Map<TabInfo, PlayListState> = stateByTab

    override fun getTabListInfo(): TabListInfo? = null

    override suspend fun loadTabList(info: TabInfo?): Result<TabListInfo?> {
        return Result.success(null)
    }
}
