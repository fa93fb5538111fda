/*
 * Applies a smart-quality stream choice to the item store. The given id, quality, cache key and
 * URL become a SmartSelectedStream, which is matched against the play list to find a Resolution.
 * The switch is reported first, then smart quality is marked enabled with that stream selected,
 * then the matched Resolution becomes current. The prior switch source, read before any dispatch,
 * decides which report is sent and whether a success effect follows.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartQualityState
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartQualityStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartSelectedStream
import com.bririlin.kmp.kmp_clouddrive.video.model.toStatStr
import com.bririlin.kmp.kmp_clouddrive.video.util.SmartResolutionPicker
import app.player.reducers.ResolutionReducer
import app.player.reducers.SmartQualityStateReducer

/**
 * 智能选流中间件
 * 切换清晰度，识别切换来源并上报
 */
class SmartStreamSelectMiddleware(
    private val id: String,
    private val quality: String,
    private val cacheKey: String,
    private val url: String,
) : Middleware<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val selectedStream = SmartSelectedStream(
            id = id,
            quality = quality,
            cacheKey = cacheKey,
            videoUrl = url,
        )
        val oldSmartState = store.stateFlow.value.smartQualityState
        val enabledStatus = oldSmartState.status as? SmartQualityStatus.Enabled
        val oldFrom = enabledStatus?.switchFrom
        val playInfo = store.stateFlow.value.playInfo
        // May be null when no list entry matches; the null is still dispatched as the resolution,
        // and the effect below falls back to SmartQualityState.DEFAULT_RESOLUTION.
        val newResolution = SmartResolutionPicker.findMatchingResolution(playInfo?.videoList, selectedStream)

        // No prior source, or CreatePlay, counts as a playback start; any other source is reported
        // as a manual change away from the current resolution, tagged with the old source.
        if (oldFrom == null || oldFrom == SmartQualityStatus.SwitchFrom.CreatePlay) {
            trackResolutionStart(store, target = newResolution)
        } else {
            trackPlayingResolutionChange(store, beforeResolution = store.stateFlow.value.currentResolution, afterResolution = newResolution, changeType = "manual", changeResult = "success", smartSelectFrom = oldFrom.toStatStr())
        }

        store.dispatch(
            SmartQualityStateReducer(
                smartQualityState = oldSmartState.copy(
                    status = SmartQualityStatus.Enabled(SmartQualityStatus.EnableStatus.ENABLED),
                    selected = selectedStream,
                ),
            ),
        )
        // Cloned before ResolutionReducer runs, so the effect carries the resolution that was
        // current before this switch.
        val previousResolution = store.stateFlow.value.currentResolution?.clone()
        store.dispatch(
            ResolutionReducer(
                resolution = newResolution,
                pendingSmoothSwitch = null,
            ),
        )
        // Only a switch that came from SmoothFail emits the success effect, marked as smart.
        if (oldFrom == SmartQualityStatus.SwitchFrom.SmoothFail) {
            store.emitEffect(
                PlayerIntent.OnResolutionSwitchSuccess(
                    resolution = newResolution ?: SmartQualityState.DEFAULT_RESOLUTION,
                    isSmart = true,
                    previousResolution = previousResolution,
                ),
            )
        }
    }
}
