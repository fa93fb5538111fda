/*
 * Turns each timing exit state into an error message through the player helper and shows that
 * message on the panel view.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerHelper
import com.bririlin.kmp.kmp_clouddrive.video.TimingExitState
import kotlinx.coroutines.flow.FlowCollector

internal class TimingExitCollector(
    private val controller: MorePanelController,
) : FlowCollector<TimingExitState> {
    override suspend fun emit(value: TimingExitState) {
        // While no panel view is attached, the state is dropped and nothing is shown.
        controller.panelView
            ?.setErrorMessage(CloudPlayerHelper.errorMessageOf(state = value))
    }
}
