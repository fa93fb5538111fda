/*
 * Exposes the trial stage of each CloudPlayerItemState as a cold TrialStatus flow. Every collect
 * re-collects the source through TrialStatusMapCollector.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.audio.trial.TrialStatus

/**
 * 将 CloudPlayerItemState 流映射为 TrialStatus 流
 */
class TrialStatusFlow(
    private val source: Flow<CloudPlayerItemState>
) : Flow<TrialStatus> {
    override suspend fun collect(collector: FlowCollector<TrialStatus>) {
        source.collect(TrialStatusMapCollector(collector))
    }
}
