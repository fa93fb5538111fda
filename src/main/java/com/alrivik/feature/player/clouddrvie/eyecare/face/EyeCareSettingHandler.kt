/*
 * Applies a viewing distance reminder setting from an event, exposes the requested value through
 * settingRequest while it is being applied, and reports the resulting switch state only for user
 * clicks.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.face

import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.SwitchStatusReporter
import app.display.ViewingDistanceStatus
import kotlin.jvm.internal.Ref

internal suspend fun EyeCareFaceController.handleEyeCareSetting(
    event: VideoEvent.SetViewingDistanceReminderEnabledEvent,
    settingRequest: Ref.ObjectRef<Boolean?>
) {
    try {
        // The request stays set for the whole call and is cleared in finally, even on failure, so
        // readers see it only while it is in progress.
        settingRequest.element = event.isEnabled
        val switchStatusReporter =
            if (event.isFromUserClick) {
                SwitchStatusReporter(
                    KmpVideoUtStatHelper.buildBaseParams(
                        fromStores(this.playerStore, this.storeHolder.currentStore.value)
                    )
                )
            } else {
                null
            }
        this.applyReminderEnabled(event.isEnabled)
        // The reporter gets the status read back from the store after applying, not the requested
        // value.
        val isEnabled = this.playerStore.state.value.eyeCareState.viewingDistanceReminderState.status == ViewingDistanceStatus.Enabled
        switchStatusReporter?.invoke(isEnabled)
    } finally {
        settingRequest.element = null
    }
}
