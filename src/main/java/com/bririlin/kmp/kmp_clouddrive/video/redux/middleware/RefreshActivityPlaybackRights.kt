/*
 * Refreshes play info and then resets trial counters for resolutions that carry a study-activity
 * trial right. After the counters are reset, it re-evaluates the resolution trial when no trial is
 * running and a study-activity right is involved. It returns false only when the play-info refresh
 * fails, and true otherwise.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.isStudyActivityTrialRight
import com.bririlin.kmp.kmp_clouddrive.video.trial.redux.ResolutionTrialAction
import frequency.limit.FrequencyLimiter
import frequency.limit.RightsTrial
import app.audio.trial.TrialStatus

suspend fun refreshActivityPlaybackRights(store: Store<CloudPlayerItemState>): Boolean {
    if (!store.updatePlayInfoDefaults(refreshStreamUrl = false, null, refreshApollo = true)) {
        return false
    }

    // Read after the refresh so the loop sees the updated resolution list.
    val snapshot = store.stateFlow.value
    val oldTrial = snapshot.resolutionTrialState

    snapshot.playInfo?.videoList.orEmpty().forEach { resolution ->
        val right = resolution.right.orEmpty()
        if (!right.isStudyActivityTrialRight()) return@forEach
        // The resolution whose trial is currently running keeps its existing limiter count.
        if (oldTrial.status is TrialStatus.Running && resolution.name == oldTrial.resolutionName) {
            return@forEach
        }

        val rightsItem = RightsTrial.findRight("resolution", right) ?: return@forEach
        // Mode-2 trials are not reset from the play info.
        if (RightsTrial.isMode2(rightsItem.trialMode)) return@forEach

        // A resolution without rightDetail leaves its stored count unchanged.
        resolution.rightDetail?.let { rightDetail ->
            FrequencyLimiter.setCount(
                right = "resolution",
                rightKey = right,
                count = rightDetail.trialCnt,
            )
        }
    }

    // Both checks use the same post-refresh trial state, because oldTrial was taken from this
    // snapshot.
    if (snapshot.resolutionTrialState.status !is TrialStatus.Running &&
        (
                oldTrial.trialRight.isStudyActivityTrialRight() ||
                        snapshot.playInfo?.videoList.orEmpty().any { it.right.isStudyActivityTrialRight() }
                )
    ) {
        ResolutionTrialAction.Evaluate().call(store)
    }

    // Also returned when no evaluation was needed.
    return true
}
