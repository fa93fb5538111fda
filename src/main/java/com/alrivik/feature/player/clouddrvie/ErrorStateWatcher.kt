/*
 * Collects each videoError flag from the item store into ErrorStateCollector, starting a new flow
 * collection every time the layout resumes.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper

/**
 * 在RESUMED状态下观察视频错误状态
 */
class ErrorStateWatcher(private val layout: CDMediaPlayer.MediaPlayerItemLayout, private val player: CDMediaPlayer) {

    suspend fun watch() {
        // Does not return until the lifecycle is destroyed; falling below RESUMED cancels the
        // inner collection, and the next resume starts it again.
        layout.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            FlowCollectHelper.collect(VideoErrorMapFlow(layout.itemStore.stateFlow()), ErrorStateCollector(layout, player))
        }
    }
}
