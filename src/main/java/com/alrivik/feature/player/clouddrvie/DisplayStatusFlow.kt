package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

/**
 * Emits one (displayStatus, screenOrientation) pair per upstream page state, without removing
 * duplicates.
 */
internal class DisplayStatusFlow(
    private val upstream: Flow<CloudPlayerPageState>,
    private val source: Flow<CloudPlayerPageState>
) : Flow<Pair<DisplayStatus, ScreenOrientation>> {
    override suspend fun collect(
        collector: FlowCollector<Pair<DisplayStatus, ScreenOrientation>>,
    ) {
        // Each collect call wraps the given collector afresh.
        upstream.collect(DisplayStatusMapCollector(collector))
    }

    override suspend fun collect(collector: FlowCollector<DisplayStatus>) {
        // Forwards displayStatus for every page state, even when it is unchanged, so collectors
        // see repeats.
        source.collect { state ->
            collector.emit(state.displayStatus)
        }
    }
}
