/*
 * Ignores each emitted progress value and only asks the controller to refresh its panel progress.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import kotlinx.coroutines.flow.FlowCollector

internal class ProgressCollector(
    private val controller: MorePanelController
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        controller.refreshPanelProgress()
    }
}
