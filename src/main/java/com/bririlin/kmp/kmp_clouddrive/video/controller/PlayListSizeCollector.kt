/*
 * Reacts to play list size emissions: any emitted value, whatever its size, makes the controller
 * refresh its panel progress.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import kotlinx.coroutines.flow.FlowCollector

internal class PlayListSizeCollector(
    private val controller: MorePanelController,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        controller.refreshPanelProgress()
    }
}
