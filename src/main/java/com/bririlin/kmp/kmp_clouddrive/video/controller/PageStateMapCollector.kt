/*
 * Adapts a downstream AutoPlayStatus collector to accept page states by passing along just each
 * state's timingExitState.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.kmp_clouddrive.video.AutoPlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import kotlinx.coroutines.flow.FlowCollector

// Forwards the timing-exit state of each page state downstream.
internal class PageStateMapCollector(
    private val collector: FlowCollector<AutoPlayStatus>,
) : FlowCollector<CloudPlayerPageState> {

    override suspend fun emit(value: CloudPlayerPageState) {
        // Suspends until the downstream collector has handled the status, so the source waits on
        // it.
        collector.emit(value.timingExitState)
    }
}
