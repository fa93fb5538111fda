/*
 * Maps a stream of page states into (display status, screen orientation) pairs. Each collect call
 * subscribes to the upstream anew and hands every state to DisplayStatusMapCollector for
 * conversion.
 */
package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DisplayStatusFlow(
    private val upstream: Flow<CloudPlayerPageState>,
) : Flow<Pair<DisplayStatus, ScreenOrientation>> {
    override suspend fun collect(
        collector: FlowCollector<Pair<DisplayStatus, ScreenOrientation>>,
    ) {
        upstream.collect(DisplayStatusMapCollector(collector))
    }
}
