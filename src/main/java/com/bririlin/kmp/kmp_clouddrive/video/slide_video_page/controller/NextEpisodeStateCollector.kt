/*
 * Receives each computed next-episode state and dispatches it to the controller's page store
 * inside a NextEpisodeReducer, so the store follows the mapped value.
 */
package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller

import com.bririlin.kmp.kmp_clouddrive.video.model.NextEpisodeState
import kotlinx.coroutines.flow.FlowCollector
import app.player.reducers.NextEpisodeReducer

class NextEpisodeStateCollector(
    private val controller: SlideVideoPageController
) : FlowCollector<NextEpisodeState> {
    override suspend fun emit(value: NextEpisodeState) {
        controller.pageStore.dispatch(NextEpisodeReducer(value))
    }
}
