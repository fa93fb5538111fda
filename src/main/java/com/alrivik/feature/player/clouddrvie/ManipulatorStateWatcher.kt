/*
 * Collects each showManipulator flag from the item store into ManipulatorStateCollector, starting
 * a new flow collection every time the layout resumes.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper

/**
 * 在RESUMED状态下观察当前是否显示控制器。
 */
class ManipulatorStateWatcher(private val layout: CDMediaPlayer.MediaPlayerItemLayout) {

    suspend fun watch() {
        // Does not return until the lifecycle is destroyed; pausing cancels the inner collection.
        layout.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            FlowCollectHelper.collect(ManipulatorMapFlow(layout.itemStore.stateFlow()), ManipulatorStateCollector(layout))
        }
    }
}
