/*
 * Starts the next-episode loop: page-store state changes are mapped to next-episode states and
 * handed to FlowCollectHelper, which dispatches each one back into the same store.
 */
package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper

class NextEpisodeStateObserver(
    private val controller: SlideVideoPageController
) {
    suspend fun observe() {
        FlowCollectHelper.collectFlow(
            NextEpisodeStateFlow(
                upstream = controller.pageStore.stateFlow,
                controller = controller
            ),
            NextEpisodeStateCollector(controller)
        )
    }
}
