/*
 * Restores the member right and accessibility of resolutions in the play info after a resolution
 * trial, using the trial state's target name and right key. The target entry is always restored.
 * Entries carrying a trial right are also restored, unless bypassRight is set or the trial is a
 * study-activity trial. The state is returned unchanged when there is no play info or no entry
 * qualifies.
 */
package com.bririlin.kmp.kmp_clouddrive.video.trial.redux

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.isStudyActivityTrialRight
import com.bririlin.kmp.kmp_clouddrive.video.model.isTrialRight
import logging.AppLog

/**
 * 试看结束后恢复 [Resolution.memberRight] 与 [Resolution.accessAble]。
 */
internal class ResolutionTrialRecoverReducer(
    private val keepMemberRight: Boolean = false,
    /**
     * 为 true 时只恢复 surveyed 档.
     */
    private val bypassRight: Boolean = false
) : Reducer<CloudPlayerItemState> {

    override fun reducer(
        state: CloudPlayerItemState
    ): CloudPlayerItemState {
        val playInfo = state.playInfo ?: return state
        val trialState = state.resolutionTrialState
        val surveyed = trialState.targetName
        val isStudyActivityTrial = isStudyActivityTrialRight(trialState.rightKey)
        val videoList = playInfo.videoList
        val anyRecover = videoList.any { shouldRecover(surveyed, isStudyActivityTrial, it) }
        // Returning early skips copying the play info when nothing qualifies.
        if (!anyRecover) return state
        val recovered = videoList.map { r ->
            if (!shouldRecover(surveyed, isStudyActivityTrial, r)) return@map r
            // Example: with target "1080P" and a trial-right "720P" entry, 720P is carrier-only
            // and keeps its accessAble, while 1080P takes the value of keepMemberRight.
            val isCarrierOnly = surveyed.isNotEmpty() && r.name != surveyed
            val currentUrl = r.videoInfo?.url
            AppLog.info(
                "ResolutionTrialRecover",
                "recover ${r.name}: right=${r.right}->${r.memberRight} accessAble=${r.accessAble} carrierOnly=$isCarrierOnly hasUrl=${!currentUrl.isNullOrEmpty()}"
            )

            // A study-activity trial writes its own right key as the member right unless
            // keepMemberRight is set. Otherwise a null or empty member right falls back to "svip".
            val newMemberRight = if (isStudyActivityTrial && !keepMemberRight) {
                trialState.rightKey
            } else {
                r.memberRight?.takeIf { it.isNotEmpty() } ?: "svip"
            }
            // surveyed 非空时, 其他档保留原 accessAble
            val newAccessAble = if (isCarrierOnly) r.accessAble else keepMemberRight
            r.copy(memberRight = newMemberRight, accessAble = newAccessAble)
        }
        return state.copy(playInfo = playInfo.copy(videoList = recovered))
    }

    /** surveyed 档, 或非 bypassRight、非学习活动试听时的试听权益档 */
    private fun shouldRecover(
        surveyed: String,
        isStudyActivityTrial: Boolean,
        r: Resolution
    ): Boolean = (surveyed.isNotEmpty() && r.name == surveyed) ||
        (!bypassRight &&
            !isStudyActivityTrial &&
            isTrialRight(r.right) &&
            !isStudyActivityTrialRight(r.right))
}
