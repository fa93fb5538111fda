/*
 * Maps the controller's item state to its audio track info and feeds each value to
 * AudioTrackCollector inside repeatOnLifecycle with the RESUMED state.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.bririlin.kmp.base.lifecycle.LifecycleRepeater
import com.bririlin.kmp.base.lifecycle.ViewLifecycleState
import kotlinx.coroutines.flow.map

class AudioTrackLifecycleCollector(
    private val lifecycle: LifecycleRepeater,
    private val controller: MorePanelController
) {
    /**
     * Suspends for as long as the repeatOnLifecycle call does, so call it from a coroutine that
     * may stay busy.
     */
    suspend fun start() {
        lifecycle.repeatOnLifecycle(ViewLifecycleState.RESUMED) {
            FlowCollectHelper.collect(
                controller.itemStore.stateFlow().map { itemState ->
                    itemState.audioTrackInfo
                },
                AudioTrackCollector(controller)
            )
        }
    }
}
