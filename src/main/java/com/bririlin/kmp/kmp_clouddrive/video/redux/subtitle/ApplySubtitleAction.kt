/*
 * Middleware that applies a chosen subtitle to a player item. It rejects graphic subtitles while
 * Dolby Vision resolution is on, records the choice for the item's fid, then dispatches
 * SelectSubtitleAction. When CropQuad allows it, it also sends a load toast and a stat report.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.kmp_base.mvi.ActionMiddleware
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import app.clouddrive.video.ServiceRegistry
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import app.log.FallbackDelegatingLogger
import playback.CropQuad
import playback.SubtitleRecordService

class ApplySubtitleAction(
    private val context: PlayerStats,
    private val subtitleInfo: SubtitleInfo
): ActionMiddleware<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        //杜比视界不支持sup字幕
        if (subtitleInfo.isGraphic && store.state.value.isUsingDolbyVisionResolution) {
            store.sendEffect(AlgRecommendationRequest("杜比视界模式下不支持sup字幕"))
            return
        }
        // With an empty fid nothing is recorded, but the subtitle is still selected below.
        if (store.state.value.fid.isNotEmpty()) {
            val service = ServiceRegistry.getService(SubtitleRecordService::class)
            FallbackDelegatingLogger.instance.log(
                "SubtitleMiddlewareAction",
                "apply subtitles ${subtitleInfo.fid}:${subtitleInfo.subtitleType}")
            // Type 1 records only the index against the fid; every other type records the whole
            // SubtitleInfo.
            if (subtitleInfo.subtitleType == 1) {
                service.recordSubtitleIndex(store.state.value.fid, subtitleInfo.index, 1)
            } else {
                service.recordSubtitle(store.state.value.fid, subtitleInfo)
            }
        }
        store.dispatch(SelectSubtitleAction(context, subtitleInfo))
        if (CropQuad.shouldShowLoadToast()) {
            // For example, type 2 with index 0 is not ready, so the loading message is sent and no
            // stat is reported.
            val isReady = subtitleInfo.subtitleType == 1 || subtitleInfo.index > 0
            store.sendEffect(AlgRecommendationRequest(if (isReady) "字幕加载成功" else "字幕加载中"))
            if (isReady) {
                KmpVideoUtStatHelper.reportSubtitleLoad(context, subtitleInfo, true, "")
            }
        }
    }
}
