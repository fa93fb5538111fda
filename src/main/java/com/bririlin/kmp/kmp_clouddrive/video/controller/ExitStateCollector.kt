package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.kmp_clouddrive.video.AutoPlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.getStatusText
import kotlinx.coroutines.flow.FlowCollector

/**
 * Renders each AutoPlayStatus as panel status text through getStatusText.
 */
internal class ExitStateCollector(
    private val controller: MorePanelController,
) : FlowCollector<AutoPlayStatus> {

    override suspend fun emit(value: AutoPlayStatus) {
        // The panel view may not exist yet; skip the update then.
        controller.panelView?.onStatusText(value.getStatusText())
    }
}
