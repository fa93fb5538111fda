/*
 * Turns a page-state flow into a Boolean flow: each collect call collects the upstream again and
 * routes every value through a new ChapterProgressCollector.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ChapterProgressFlow(private val upstream: Flow<CloudPlayerPageState>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(ChapterProgressCollector(collector))
    }
}
