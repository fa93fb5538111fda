/*
 * Adds Dolby Vision data to the local playback video list when local Dolby play is enabled. It
 * picks a local base resolution and updates the first Dolby Vision entry in a copy of the list, or
 * inserts a new one at its head. It then writes Dolby data onto the base resolution and dispatches
 * the play info with the new list through CloudPlayerItemReducer.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import video.player.reducer.CloudPlayerItemReducer

import com.bririlin.kmp.base.kmp_base.mvi.ActionMiddleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.DolbyVision
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.convertDolbyVisionIfNeed
import com.bririlin.kmp.kmp_clouddrive.video.util.QualityLabels
import com.bririlin.kmp.kmp_clouddrive.video.util.ResolutionUtil

/**
 * 本地杜比视界分辨率配置 Middleware
 *
 * 为本地播放的分辨率列表注入杜比视界信息。
 */
class LocalDolbyVisionMiddleware(
    private val currentResolution: Resolution,
    private val visionType: Int
) : ActionMiddleware<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // 1. 判断是否开启本地播放支持
        if (!ResolutionUtil.isDolbyLocalPlayEnabled()) return

        // 2. 获取基准本地分辨率 (如果当前不是本地，按画质顺序选取本地画质)
        var resolution = if (currentResolution.isLocalVideo()) {
            currentResolution
        } else {
            val localList = store.state.value.playInfo?.videoList?.filter { it.isLocalVideo() }
            if (localList.isNullOrEmpty()) return
            // The lowest index in qualityOrder wins, names absent from it map to Int.MAX_VALUE and
            // rank last, and ties go to the earlier entry. With order [A, B] and local names X
            // then B, entry B is chosen.
            localList.minByOrNull { QualityLabels.INSTANCE.qualityOrder.indexOf(it.name).let { i -> if (i < 0) Int.MAX_VALUE else i } } ?: currentResolution
        }

        if (!resolution.isLocalVideo()) return

        // 3. 注入或更新列表中的杜比视界配置
        val videoList = store.state.value.playInfo?.videoList?.toMutableList()
        val resolutionWithDolbyVision = videoList?.find { it.isDolbyVision() }
        if (resolutionWithDolbyVision != null) {
            // Only the type of an existing DolbyVision is replaced, and the current resolution's
            // URL becomes the backup; if the entry had no videoInfo, a bare VideoInfo without
            // backupUrl is used.
            resolutionWithDolbyVision.videoInfo = resolutionWithDolbyVision.videoInfo?.copy(
                backupUrl = currentResolution.videoInfo?.url,
                dolbyVision = resolutionWithDolbyVision.videoInfo?.dolbyVision?.copy(type = visionType) ?: DolbyVision(type = visionType)
            ) ?: VideoInfo(dolbyVision = DolbyVision(type = visionType))
            convertDolbyVisionIfNeed(resolutionWithDolbyVision, true)
        } else {
            // 添加默认杜比视界选项置于列表最顶层
            val visionInfo = VideoInfo(dolbyVision = DolbyVision(type = visionType))
            // The new entry is built from currentResolution rather than the chosen base, and is
            // kept only when both playInfo and its video list exist.
            val dvResolution = convertDolbyVisionIfNeed(
                currentResolution.copy(
                    id = "dolby_vision",
                    videoInfo = visionInfo,
                    vip = "svip"
                ),
                true
            )
            videoList?.add(0, dvResolution)
        }
        // 4. 为当前分辨率写入杜比信息
        if (!resolution.isLocalDolbyVideo()) {
            // The Dolby data comes from currentResolution, even when the base was picked from the
            // list.
            resolution.videoInfo = resolution.videoInfo?.copy(
                dolbyVision = currentResolution.videoInfo?.dolbyVision?.copy(type = visionType)
                    ?: DolbyVision(type = visionType)
            ).let {
                it ?: VideoInfo(dolbyVision = DolbyVision(type = visionType))
            }
        }

        // 5. 广播 PlayInfo 更新
        val updatedPlayInfo = if (videoList != null) {
            store.state.value.playInfo?.copy(videoList = videoList)
        } else {
            store.state.value.playInfo
        }
        store.dispatch(CloudPlayerItemReducer(playInfo = updatedPlayInfo))
    }
}
