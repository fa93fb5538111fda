/*
 * Applies the outcome of a smooth switch into smart quality that the player reports back. A
 * nonzero failed code hands off to the smart-quality play action with a fail origin that keeps the
 * silent flag. Success with extras saves smart quality as on and builds the stream the player
 * picked. It then updates the counters and current resolution and emits the success effects.
 * Success with null extras does nothing.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartQualityState
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartQualityStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartSelectedStream
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartSwitchReason
import com.bririlin.kmp.kmp_clouddrive.video.model.SmoothSwitchFrom
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import com.bririlin.kmp.kmp_clouddrive.video.util.SmartStreamUtil
import app.player.reducers.ResolutionReducer
import app.player.reducers.SmartQualityStateReducer

class ItemSmoothSmartQualityResultMiddlewareAction(
    private val failed: Int,
    private val videoUrl: String,
    private val extras: Map<String, String>?
) : Middleware<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val smartQualityState = store.stateFlow.value.smartQualityState
        // Unless the status is Enabled, the switch is treated as user-started, so it is not
        // silent.
        val smoothSwitchFrom = (smartQualityState.status as? SmartQualityStatus.Enabled)?.smoothSwitchFrom ?: SmoothSwitchFrom.USER
        if (failed != 0) {
            val from = if (smoothSwitchFrom.silent)
                SmartQualityStatus.SwitchFrom.SmoothFailSilent
            else
                SmartQualityStatus.SwitchFrom.SmoothFail
            store.dispatch(
                ItemHandleSwitchSmartQualityPlayMiddlewareAction(from,)
            )
        } else if (extras != null) {
            PlayerSettings.setSmartQualityOpen(true)
            // Missing extras keys become empty strings rather than failing.
            val stream = SmartSelectedStream(
                videoId = extras["id"] ?: "",
                quality = extras["quality"] ?: "",
                cacheKey = extras["cache_key"] ?: "",
                videoUrl = videoUrl
            )

            // The result may be null when no entry in playInfo's videoList matches; the success
            // effect then falls back to DEFAULT_RESOLUTION.
            val resolution = SmartStreamUtil.findMatchingResolution(
                store.stateFlow.value.playInfo?.videoList, stream
            )


            val reason = extras["reason"]
            // A null or empty reason, or the UserSwitch reason, counts as manual; any other reason
            // counts as automatic.
            val isAutoIntervene = !reason.isNullOrEmpty() && reason != SmartSwitchReason.UserSwitch.reason
            // Only automatic switches made while smart quality is selected add to the count, for
            // example 2 becomes 3.
            val smartQualityAutoTimes =
                if (isAutoIntervene && smartQualityState.isSelected) smartQualityState.autoChangeTimes + 1 else smartQualityState.autoChangeTimes

            // This call and the success effect read currentResolution before ResolutionReducer is
            // dispatched, so both get the resolution from before this switch.
            trackPlayingResolutionChange(
                store,
                store.stateFlow.value.currentResolution,
                resolution,
                if (isAutoIntervene) "auto" else "manual",
                "success"
            )

            // The rebuilt state keeps every other smart-quality field and sets the status to
            // ENABLED.
            store.dispatch(
                SmartQualityStateReducer(
                    smartQualityState.copy(
                        status = SmartQualityStatus.Enabled(SmartQualityStatus.EnableStatus.ENABLED),
                        selectedStream = stream,
                        autoChangeTimes = smartQualityAutoTimes
                    )
                )
            )
            store.emitEffect(
                PlayerIntent.OnResolutionSwitchSuccess(
                    resolution = resolution ?: SmartQualityState.DEFAULT_RESOLUTION,
                    isSmartQuality = true,
                    fromResolution = store.stateFlow.value.currentResolution?.clone(),
                    isAutoIntervene = isAutoIntervene,
                    silent = smoothSwitchFrom.silent
                )
            )
            // The current resolution is replaced last, after the effects that report the old one.
            store.dispatch(
                ResolutionReducer(resolution, null)
            )
            store.postEffect(PlayerIntent.ShowBackgroundHint)
        }
    }
}
