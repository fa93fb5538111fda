/*
 * Adapts a collector of subtitle text into a collector of item states, emitting each state's
 * subtitle entry text, null included.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import kotlinx.coroutines.flow.FlowCollector

internal class SubtitleMapCollector(private val downstream: FlowCollector<String?>) :
    FlowCollector<CloudPlayerItemState> {

    override suspend fun emit(value: CloudPlayerItemState) {
        downstream.emit(value.subtitleState.entryText)
    }
}
