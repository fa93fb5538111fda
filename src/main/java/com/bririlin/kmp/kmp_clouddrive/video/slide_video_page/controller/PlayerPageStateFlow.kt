/*
 * Presents a page-state flow as a cold flow typed by PlayItem, with PlayerPageStateMapCollector
 * doing each element's conversion. Each collect call subscribes to the upstream again.
 */
package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem

/**
 * 将 [CloudPlayerPageState] 的 Flow 映射为 [PlayItem] 的 Flow。
 */
internal class PlayerPageStateFlow(
    private val upstream: kotlinx.coroutines.flow.Flow<CloudPlayerPageState>,
) : kotlinx.coroutines.flow.Flow<PlayItem?> {

    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<PlayItem?>) {
        // Returns only when the upstream collection ends or is cancelled.
        upstream.collect(PlayerPageStateMapCollector(collector))
    }
}
