/*
 * Refreshes the subtitle panel each time the AI transfer status in the view model state changes.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged

internal class AiStatusBlock(
    private val controller: SubtitleController,
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Equal consecutive statuses are dropped, so other state updates do not refresh the panel.
        AiStatusMapFlow(controller.viewModel().state)
            .distinctUntilChanged()
            .collect(SubtitleStateCollector(controller))
    }
}
