/*
 * Finishes a pending smooth resolution switch once the player reports its result code. A zero code
 * applies the pending target resolution, while any other code falls back to a regular switch play,
 * after turning smart quality off if it was on. Either way, the result code and the time since
 * lastSwitchTimestamp are then reported in a single stat event.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import smartquality.disableSmartQuality

class ItemResolutionResultMiddlewareAction(
    private val resultCode: Int,
    videoUrl: String
) : Middleware<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // With no pending switch there is nothing to finish, so no effect is sent and no stat
        // event is reported.
        val pendingSmoothSwitch =
            store.stateFlow.value.pendingSmoothResolution ?: return

        val from = pendingSmoothSwitch.from
        val silent = from.silent

        if (resultCode == 0) {
            // AI targets get an extra effect to apply without animation, but they still pass
            // through the common switchResolution call below.
            if (pendingSmoothSwitch.target.isAI()) {
                val resolution = pendingSmoothSwitch.target.clone()
                store.emitEffect(PlayerIntent.RequestApplyAiResolutionWithoutAnimation(resolution))
            }
            val resolution = pendingSmoothSwitch.target.clone()
            switchResolution(store, resolution, silent)
            store.postEffect(PlayerIntent.ShowBackgroundHint)
        } else {
            // Smart quality is turned off both in the persisted settings and in the store state
            // before the fallback is dispatched.
            if (store.stateFlow.value.smartQualityState.isEnabled) {
                PlayerSettings.setSmartQualityOpen(false)
                store.disableSmartQuality()
            }
            // The play flag is the inverse of silent, so a silent smooth switch falls back with it
            // set to false.
            store.dispatch(ItemHandleSwitchResolutionPlayMiddlewareAction(pendingSmoothSwitch.target, !silent))
        }

        // Shared stat params of the smooth switch, reported with the result and its cost
        smoothSwitchStatParams["ret_code"] = resultCode.toString()
        // The cost is in milliseconds, for example a last switch at 1500 and a current time of
        // 1800 give "300"; the shared map is changed in place before it is posted.
        smoothSwitchStatParams["switch_cost"] = (Clock2.getDefault().currentTimeMillis() - lastSwitchTimestamp).toString()
        store.postEffect(
            PlayerIntent.ReportEvent(
                "video_smooth_switch_ret",
                smoothSwitchStatParams
            )
        )
    }
}
