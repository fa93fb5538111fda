/*
 * Turns a page-state flow into a display-status flow by wrapping each downstream collector in a
 * mapping collector.
 */
package com.alrivik.feature.player.ui.center

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DisplayStatusFlow(
    private val upstream: Flow<CloudPlayerPageState>,
) : Flow<DisplayStatus> {
    /**
     * Each collect starts a fresh collection of the upstream, producing one status per state.
     */
    override suspend fun collect(collector: FlowCollector<DisplayStatus>) {
        upstream.collect(DisplayStatusMappingCollector(collector))
    }
}
