package com.bririlin.kmp.kmp_clouddrive.video.controller

import kotlinx.coroutines.flow.FlowCollector

// Pushes the current subtitle state to the panel whenever a new AI transfer status arrives.
internal class SubtitleStateCollector(
    private val controller: SubtitleController,
) : FlowCollector<Int> {

    /**
     * The status value only triggers a refresh; the panel gets subtitleState read fresh at emit
     * time.
     */
    override suspend fun emit(value: Int) {
        controller.subtitlePanel.updateSubtitleState(controller.viewModel().state.value.subtitleState)
    }
}
