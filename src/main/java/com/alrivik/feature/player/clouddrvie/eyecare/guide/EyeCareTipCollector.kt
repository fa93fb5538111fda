/*
 * Reacts to the long-watching condition by showing the eye-care toast after a short wait. A true
 * value is only acted on once the delay finishes, and the toast records that long-watching
 * guidance was given.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.guide

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import eyecare.guide.EyeCareGuideRecord
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class EyeCareTipCollector(
    private val controller: EyeCareGuideController,
    private val item: Store<CloudPlayerItemState>,
    private val history: EyeCareGuideRecord,
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        val shouldShow = value
        if (shouldShow) {
            // Under collectLatest, a new value cancels this delay, so the toast appears only if
            // the condition stays true for 1.2 seconds.
            delay(1_200L)
            controller.showToastFor(
                item = item,
                history = history.copy(longWatchingGuided = true),
                message = "已观看比较久，建议开启护眼模式",
                reason = "eye_protection",
            )
        }
    }
}
