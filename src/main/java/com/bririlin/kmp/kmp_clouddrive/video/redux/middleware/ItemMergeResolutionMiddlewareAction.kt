/*
 * Merges locally stored resolutions into the current item's play info, then refetches play info
 * for the same file and patches the store a second time with the refreshed resolution list,
 * default resolution, play progress and file size. Nothing runs unless the state's
 * needMergeResolution flag is set. The first dispatch must come before the request, because the
 * network merge reads the patched list back from the state. If the request does not succeed, the
 * final patch carries the locally merged play info and no file model.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.player.reducers.PlayerItemPatch
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.video.VelteFenRequest
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate
import com.bririlin.kmp.kmp_clouddrive.video.model.LastPlayInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayInfo
import com.bririlin.kmp.kmp_clouddrive.video.repository.CloudPlayerRepository
import com.bririlin.kmp.kmp_clouddrive.video.util.ResolutionUtil

class ItemMergeResolutionMiddlewareAction : Middleware<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        if (!store.stateFlow.value.needMergeResolution) {
            return
        }

        // 1、合并本地分辨率数据
        val localResList = ResolutionUtil.getLocalResolutions(
            store.stateFlow.value.fid, store.stateFlow.value.playInfo?.localFilePath,
            store.stateFlow.value.fileModel?.size
        ).toMutableList()
        // With correctLocalResolution set, the first entry named "local" is taken out before
        // merging, here and again in the network merge.
        if (store.stateFlow.value.correctLocalResolution) {
            val originLocal = localResList.firstOrNull { it.name == "local" }
            if (originLocal != null) {
                localResList.remove(originLocal)
            }
        }
        val mergeList = ResolutionUtil.mergeResolutionList(
            localResList,
            store.stateFlow.value.playInfo?.videoList ?: emptyList()
        ).toMutableList()
        // A null playInfo stays null in this patch. The dispatch writes the merged list into the
        // state so that newPlayInfo and the network merge both see it.
        store.dispatch(
            PlayerItemPatch(
                playInfo = store.stateFlow.value.playInfo?.copy(
                    videoList =
                        mergeList
                )
            )
        )
        // 使用新分辨率地址来突变PlayInfo
        val newPlayInfo = store.stateFlow.value.playInfo
        // These are the values the final patch sends when the success block does not run: no file
        // model change and the locally merged play info.
        var mutationModel: FileModel? = null
        var mutationPlayInfo: PlayInfo? = newPlayInfo

        //2、重新拉取 PlayInfo信息，获取最新的播放地址 & 分辨率信息 & 视频播放进度等
        val request = VelteFenRequest(
            fileId = store.stateFlow.value.fid,
            shareId = "",
            userId = VideoServiceDelegate.instance.userId
        ).toParams()
        CloudPlayerRepository.getPlayInfoData(request).onSuccess { data ->
            // 请求成功但没有数据时不再更新
            val playerData = data ?: return
            var lastTime: LastPlayInfo? = null
            if (playerData.playInfo.lastPlayInfo != null) {
                // The server time is multiplied by 1000, so 90 becomes 90000. With no
                // lastPlayInfo, lastTime stays null and replaces the progress in the final copy.
                lastTime = playerData.playInfo.lastPlayInfo.copy(
                    time = playerData.playInfo.lastPlayInfo.time * 1000
                )
            }

            // 更新播放项数据模型
            if (store.currentState.fileModel?.size == null) {
                // Size is taken from the response only when the current model has none. With no
                // file model at all, the result stays null.
                mutationModel = store.currentState.fileModel?.copy(size = playerData.videoSize)
            }

            // This reads the list written by the first dispatch, so the local entries merged
            // earlier go into the second merge.
            val localList = store.stateFlow.value.playInfo?.videoList
                ?.toMutableList() ?: mutableListOf()

            //本地分辨率视频 不合并
            if (store.stateFlow.value.correctLocalResolution) {
                val originLocal = localList.firstOrNull { it.name == "local" }
                if (originLocal != null) {
                    localList.remove(originLocal)
                }
            }
            val videoListResult =
                ResolutionUtil.mergeResolutionList(
                    localList, playerData.playInfo.videoList
                )
            // 过滤之后的分辨率缓存一份
            val fileResolutions = ResolutionUtil.saveResolutions(
                store.stateFlow.value.fid, videoListResult,
                "mergeResolution"
            )

            val currentDefaultResolution = store.stateFlow.value.playInfo?.defaultResolutionName
            // The current default survives only if a saved entry has that name and is a local
            // video. For example, a current default of "720p" matching a local saved entry is
            // kept. Otherwise the server's default is used.
            val hasResolution = currentDefaultResolution != null && fileResolutions.any { resolution ->
                resolution.name == currentDefaultResolution &&
                        resolution.isLocalVideo()
            }

            // 本地分辨率播放，分辨率信息使用本地分辨率信息
            val newDefaultResolution = if (hasResolution) {
                currentDefaultResolution
            } else {
                playerData.playInfo.defaultResolutionName
            }
            // 更新最终分辨率信息以及最近播放进度
            mutationPlayInfo = playerData.playInfo.copy(
                videoList = fileResolutions, defaultResolutionName = newDefaultResolution,
                lastPlayInfo = lastTime
            )
        }
        // Seeking is cleared on every path that reaches this dispatch, whether the request
        // succeeded or not.
        store.dispatch(
            PlayerItemPatch(
                fileModel = mutationModel, playInfo = mutationPlayInfo,
                seeking = false
            )
        )
    }
}
