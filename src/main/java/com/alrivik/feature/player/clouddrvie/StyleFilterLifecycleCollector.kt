/*
 * While the layout is resumed, keeps the quality enhancement coordinator and style filter
 * controller active and passes them item states.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class StyleFilterLifecycleCollector(private val layout: CDMediaPlayer.MediaPlayerItemLayout) {
    suspend fun run() {
        // Active only while resumed; deactivated again when collection stops.
        layout.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            layout.smartQualityEnhancementCoordinator.setActive(true)
            layout.styleFilterController.setActive(true)
            // The finally block also runs on cancellation when the lifecycle drops below RESUMED,
            // so both are deactivated in reverse order of activation.
            try {
                layout.itemStore.stateFlow.collect(PlayerStateCollector(layout))
            } finally {
                layout.styleFilterController.setActive(false)
                layout.smartQualityEnhancementCoordinator.setActive(false)
            }
        }
    }
}
