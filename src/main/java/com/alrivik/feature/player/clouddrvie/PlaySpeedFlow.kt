/*
 * Cold flow of the effective play speed: each collect subscribes to the page-state flow and
 * forwards the speed, possibly null, through PlaySpeedMapCollector.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PlaySpeedFlow(
    private val upstream: Flow<CloudPlayerPageState>,
) : Flow<Float?> {
    override suspend fun collect(collector: FlowCollector<Float?>) {
        upstream.collect(PlaySpeedMapCollector(collector))
    }
}
