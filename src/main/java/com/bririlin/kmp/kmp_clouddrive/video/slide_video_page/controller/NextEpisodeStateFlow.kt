/*
 * Exposes next-episode states as a flow derived from a flow of page states. Each collection
 * subscribes to the upstream again and passes every page state through NextEpisodeStateMapper
 * before it reaches the collector.
 */
package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.NextEpisodeState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NextEpisodeStateFlow(
    private val upstream: Flow<CloudPlayerPageState>,
    private val controller: SlideVideoPageController
) : Flow<NextEpisodeState> {
    override suspend fun collect(collector: FlowCollector<NextEpisodeState>) {
        upstream.collect(NextEpisodeStateMapper(collector, controller))
    }
}
