/*
 * Handles each trial status from TrialStatusFlow. It always removes the trial stage guide first.
 * An Active status also clears the Case B guide and resets the smart-quality mode for the current
 * player. A single when then decides whether handleTrialStageToast shows a toast.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import com.bririlin.kmp.kmp_clouddrive.video.trial.model.TrialStartSource
import com.alrivik.feature.player.clouddrvie.enhancement.SmartQualityEnhancementUiEvents
import kotlinx.coroutines.flow.FlowCollector
import logging.LogLevel2
import logging.Logger2
import app.audio.trial.TrialPayload
import app.audio.trial.TrialStatus

/**
 * 根据试看阶段清理引导，并决定是否展示试看提示
 */
internal class TrialStatusCollector(
    private val view: PlayerBottomLeftToastElementView
) : FlowCollector<TrialStatus> {
    override suspend fun emit(value: TrialStatus) {
        val status = value
        val pageState = view.pageStore.state.value
        Logger2.log(LogLevel2.DEBUG, "CDTrialMock", "trial stage=$status mockScenario=0 displayStatus=${pageState.displayStatus}")
        // Runs before any branching, so every incoming status clears a stale trial guide,
        // including Idle statuses and statuses whose toast is suppressed.
        view.removeByTag("trial_stage_guide")
        if (status is TrialStatus.Active) {
            view.removeByTag("smart_quality_case_b_guide")
            // If playerId is null, the mode reset is skipped, but the Case B guide has already
            // been removed.
            view.itemStore.state.value.playerId?.let {
                SmartQualityEnhancementUiEvents.resetMode(it)
            }
            Logger2.log(LogLevel2.DEBUG, "CDTrialToast", "active resolution trial preempts Case B")
        }
        when {
            // An Idle status never shows a toast.
            status is TrialStatus.Idle -> view.itemStore
            status is TrialStatus.Active && status.startSource == TrialStartSource.INHERIT -> Unit
            status is TrialStatus.Active && view.itemStore.state.value.resolutionTrialState.isActiveToastSuppressed -> Unit
            // A Started status with a non-Standard payload gets no toast, whatever its suppression
            // flag says.
            status is TrialStatus.Started && status.payload !is TrialPayload.Standard -> Unit
            status is TrialStatus.Started && view.itemStore.state.value.resolutionTrialState.isStartedToastSuppressed -> Unit
            else -> view.handleTrialStageToast(status)
        }
    }
}
