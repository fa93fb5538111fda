/*
 * Ties two layout collections to the lifecycle; each restarts when the layout reaches its required
 * state and is cancelled when it drops below.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import kotlinx.coroutines.flow.map

suspend fun CDMediaPlayer.MediaPlayerItemLayout.collectGuideState() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // Emits true only when video info is present and fid is non-blank.
        val flow = itemStore.stateFlow().map { state ->
            state.curVideoInfo != null && state.fid.isNotBlank()
        }
        FlowCollectHelper.collect(flow, GuideShowCollector(this@collectGuideState))
    }
}

suspend fun CDMediaPlayer.MediaPlayerItemLayout.collectHighlightState() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        val controller = highlightPlaybackController
        controller.observeHighlightState()
    }
}
