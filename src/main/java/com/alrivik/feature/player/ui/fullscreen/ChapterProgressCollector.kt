/*
 * Adapts a page-state collector into a Boolean one, forwarding only the chapter-progress flag of
 * each page state.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import kotlinx.coroutines.flow.FlowCollector

internal class ChapterProgressCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<CloudPlayerPageState> {
    override suspend fun emit(value: CloudPlayerPageState) {
        downstream.emit(value.showAIHighlightChapterProgress)
    }
}
