package com.alrivik.feature.player.clouddrvie

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect

class DisplayStatusFlow(
    private val source: Flow<CloudPlayerPageState>
) : Flow<DisplayStatus> {

    override suspend fun collect(collector: FlowCollector<DisplayStatus>) {
        // Forwards displayStatus for every page state, even when it is unchanged, so collectors
        // see repeats.
        source.collect { state ->
            collector.emit(state.displayStatus)
        }
    }
}
