/*
 * Adapts the state-pair flow into a Boolean flow by wrapping each downstream collector in
 * LongVideoConditionCollector.
 */
package com.alrivik.feature.player.clouddrvie.eyecare.guide

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.EyeCareGuideTechnicalConfig
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LongVideoConditionFlow(
    private val upstream: Flow<Pair<CloudPlayerPageState, CloudPlayerItemState>>,
    private val config: EyeCareGuideTechnicalConfig,
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call starts a fresh collection of the upstream.
        upstream.collect(LongVideoConditionCollector(collector, config))
    }
}
