/*
 * Handles a rendered Dolby Vision report for one player item. It acts only when the current stream
 * is the first local, non-special entry and is still waiting for Dolby detection. In that case it
 * puts a Dolby entry carrying that stream's URL and the reported profile into the play list and
 * makes it current. The entry is converted by asNativeDolby or asYuancai depending on renderMode,
 * detection flags are cleared, and an enabled smart-quality selection is pointed at it.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.DolbyVision
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.asNativeDolby
import com.bririlin.kmp.kmp_clouddrive.video.model.asYuancai
import com.bririlin.kmp.kmp_clouddrive.video.model.specialResolutionNames
import com.bririlin.kmp.kmp_clouddrive.video.util.ResolutionUtil
import logging.LogLevel
import logging.Logger
import app.player.reducers.PlayerItemPatch
import app.player.reducers.SmartQualityStateReducer

class DolbyRenderedMiddleware(
    private val profile: Int,
    private val renderMode: Int,
    private val fid: String,
) : Middleware<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        if (profile <= 0) return
        // 只有渲染模式 1、2 才需要处理
        if (renderMode !in listOf(1, 2)) return
        // An empty fid applies to whichever item this store holds; otherwise it must equal the
        // item's fid.
        if (fid.isNotEmpty() && fid != store.stateFlow.value.fid) return
        val currentResolution = store.stateFlow.value.currentResolution ?: return
        if (currentResolution.name == null) return

        // 列表中第一个非特殊清晰度的本地流
        val firstStream = store.stateFlow.value.playInfo?.videoList
            ?.firstOrNull { it.name !in specialResolutionNames && it.isLocalVideo } ?: return

        // 当前选中的必须是第一流
        if (currentResolution.name != firstStream.name) return
        // 必须是待检测杜比且为本地的流
        if (currentResolution.needDetectDolby != true || !currentResolution.isLocalVideo) return

        val url = currentResolution.videoInfo?.url
        if (url.isNullOrEmpty()) return

        // Mutable copy so the Dolby entry can be replaced or inserted before the list is written
        // back through a patch.
        val videoList = store.stateFlow.value.playInfo?.videoList?.toMutableList() ?: return

        val shouldRenderDolby = renderMode == 2

        val dolbyIndex = videoList.indexOfFirst { it.isDolbyVision }
        val rendered = if (dolbyIndex >= 0) {
            videoList[dolbyIndex].let {
                // An existing Dolby entry is reused, with defaults filling a missing videoInfo or
                // dolbyVision, so only url and profile change; with none, one is built from the
                // current resolution.
                val videoInfo = it.videoInfo ?: VideoInfo()
                val dolbyVision = it.videoInfo?.dolbyVision ?: DolbyVision()
                it.copy(
                    videoInfo = videoInfo.copy(
                        url = url,
                        dolbyVision = dolbyVision.copy(profile = profile),
                    ),
                )
            }
        } else {
            ResolutionUtil.createDolbyResolution(currentResolution, profile)
        }
        // renderMode 2 gives asNativeDolby, renderMode 1 gives asYuancai.
        val effective = if (shouldRenderDolby) rendered.asNativeDolby() else rendered.asYuancai()

        // Example: a Dolby entry at index 3 is replaced in place; with no Dolby entry, the new one
        // goes to index 0, ahead of the first stream.
        if (dolbyIndex >= 0) {
            videoList[dolbyIndex] = effective
        } else {
            videoList.add(0, effective)
        }

        // Clears the flag the guard above requires, on the current resolution and on every list
        // entry including the new Dolby one.
        currentResolution.needDetectDolby = false
        videoList.forEach { it.needDetectDolby = false }
        val updatedPlayInfo = store.stateFlow.value.playInfo?.copy(videoList = ResolutionUtil.updateVideoList(videoList))
        store.dispatch(PlayerItemPatch(playInfo = updatedPlayInfo, currentResolution = effective))

        // Read after the patch; the selected stream keeps its own URL only when the Dolby entry
        // has none.
        val currentSmart = store.stateFlow.value.smartQualityState
        val selected = currentSmart.selected
        if (currentSmart.isEnabled && selected != null) {
            val resolvedUrl = effective.videoInfo?.url ?: selected.videoUrl
            store.dispatch(SmartQualityStateReducer(state = currentSmart.copy(selected = selected.copy(streamId = "dolby_vision", videoUrl = resolvedUrl))))
        }

        Logger.log(LogLevel.INFO, TAG, "rendered dolby handled: profile=$profile, renderMode=$renderMode, smart=${currentSmart.isEnabled}, existed=${dolbyIndex >= 0}")
    }

    companion object {
        private const val TAG = "OnApolloRenderedDolby"
    }
}
