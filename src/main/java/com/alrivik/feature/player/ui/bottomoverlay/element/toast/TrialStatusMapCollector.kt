/*
 * Forwards each item state's resolution-trial stage downstream in arrival order.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector
import app.audio.trial.TrialStatus

/**
 * 将 CloudPlayerItemState 映射为试看阶段后发给下游
 */
class TrialStatusMapCollector(
    private val downstream: FlowCollector<TrialStatus>
) : FlowCollector<CloudPlayerItemState> {
    override suspend fun emit(value: CloudPlayerItemState) {
        // The stage is sent on every state emission, even when it has not changed. Repeats are
        // filtered only later, by distinctUntilChanged in collectTrialStatus.
        downstream.emit(value.resolutionTrialState.trialStage)
    }
}
