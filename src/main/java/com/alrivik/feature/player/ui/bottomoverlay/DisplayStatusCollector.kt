package com.alrivik.feature.player.ui.bottomoverlay

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import kotlinx.coroutines.flow.FlowCollector

class DisplayStatusCollector(
    val collector: FlowCollector<DisplayStatus>,
) : FlowCollector<Any?> {

    /**
     * Forwards every page state's displayStatus, so repeated equal values pass through unchanged.
     */
    override suspend fun emit(value: Any?) {
        collector.emit((value as CloudPlayerPageState).displayStatus)
    }
}
