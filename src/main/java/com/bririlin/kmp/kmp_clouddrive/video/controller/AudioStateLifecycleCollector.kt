/*
 * Keeps the controller's panel view in step with the player item's audio state. Inside a block run
 * through the lifecycle repeater at RESUMED, each item-store state is mapped to its audioState,
 * and every such emission triggers a panel refresh.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.bririlin.kmp.base.lifecycle.LifecycleRepeater
import com.bririlin.kmp.base.lifecycle.ViewLifecycleState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

internal class AudioStateLifecycleCollector(
    private val lifecycle: LifecycleRepeater,
    private val controller: MorePanelController
) {
    suspend fun collect() {
        lifecycle.repeatWhen(ViewLifecycleState.RESUMED) {
            val source: StateFlow<CloudPlayerItemState> = controller.itemStore.state
            // Hand-written map: every state the item store's StateFlow delivers is forwarded as
            // its audioState, and repeated audio values are not filtered out here.
            val flow = object : Flow<AudioState> {
                override suspend fun collect(collector: FlowCollector<AudioState>) {
                    source.collect { state ->
                        collector.emit(state.audioState)
                    }
                }
            }

            val collector = object : FlowCollector<AudioState> {
                override suspend fun emit(value: AudioState) {
                    // The emitted value is ignored, and the lock flag comes from
                    // updateAudioTrackItem. When panelView is null, the safe call skips the
                    // updateAudioTrackItem call as well.
                    controller.panelView?.setLocked(
                        controller.updateAudioTrackItem()
                    )
                }
            }

            FlowCollectHelper.collectFlow(flow, collector)
        }
    }
}
