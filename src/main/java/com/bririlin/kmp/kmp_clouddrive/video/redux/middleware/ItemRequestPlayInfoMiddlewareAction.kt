/*
 * Refreshes play info with the given request, then, for polling requests, writes the polling
 * duration into the store and reports polling stats and a transcoding trace. If no video entry
 * carries a URL it dispatches an error patch and stops. Otherwise it posts the got-play-info
 * effect followed by the Dolby toast effect. Each decision reads the store's current state after
 * the refresh.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.kmp_clouddrive.video.VelteFenRequest
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CustomVideoErrorCode
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.stat.CloudVideoTranscodingTrace
import com.bririlin.kmp.kmp_clouddrive.video.stat.VideoPollingStat
import com.bririlin.kmp.kmp_clouddrive.video.stat.VideoPollingType
import app.player.reducers.PlayerItemPatch

class ItemRequestPlayInfoMiddlewareAction(private val requestPlatInfoParams: VelteFenRequest) : Middleware<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        updatePlayInfo(store, requestParams = requestPlatInfoParams)
        // True only when at least one entry has a non-empty URL; a null or empty list gives false.
        val hasUrl = store.stateFlow.value.playInfo?.videoList?.any { !it.videoInfo?.url.isNullOrEmpty() } == true
        // Unlike the hasUrl path, a null or empty list ends the call here with no error
        // dispatched.
        if (store.stateFlow.value.playInfo?.videoList.isNullOrEmpty()) return
        // 异步action 请求任务播放信息
        // 轮询转码批量统计
        if (requestPlatInfoParams.isPolling) {
            var duration = 0L
            // Duration stays 0 when no polling start time is set; for example, a start of 1000 ms
            // and a clock of 4500 ms give 3500.
            if (store.stateFlow.value.transcodingPollingStartTimeMs > 0) {
                duration = Clock2.getInstance().currentTimeMillis() - store.stateFlow.value.transcodingPollingStartTimeMs
            }
            store.dispatch(
                PlayerItemPatch(transcodingPollingDuration = duration)
            )
            VideoPollingStat.recordPolling(
                if (store.stateFlow.value.playFrom == 103004) {
                    VideoPollingType.EPISODE_POLLING
                } else {
                    VideoPollingType.START_PLAY_POLLING
                }, store.stateFlow.value.currentResolution
            )
            CloudVideoTranscodingTrace.getInstance().commitPolling(
                mapOf(
                    "dim_5" to "1", // success or fail
                    "dim_6" to store.stateFlow.value.transcodingPollingCount.toString(),// polling count
                    "dim_7" to if (store.stateFlow.value.videoSupportM3u8Qv == true) "1" else "0",// support qv
                    "indavg_1" to duration.toString() // polling duration
                ),
                store.stateFlow.value.currentResolution?.videoInfo?.url.isNullOrEmpty().not()
            )
        }
        // Returning here means neither effect below is posted.
        if (hasUrl.not()) {
            // no default url
            store.dispatch(
                PlayerItemPatch(
                    error = true,
                    errorType = 0,
                    errorCode = CustomVideoErrorCode.VIDEO_NO_DEFAULT_URL_PLAY.code,
                    errorMsg = ""
                )
            )
            return
        }
        store.postEffect(PlayerIntent.OnDidGetPlayInfo(isPolling = requestPlatInfoParams.isPolling))
        store.postEffect(PlayerIntent.ShowDolbyToast)
    }

}
