/*
 * Collects state-change events into a LegacyGuideRetryCollector, but only while the layout's
 * lifecycle is at least RESUMED.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.alrivik.feature.player.clouddrvie.enhancement.SmartQualityEnhancementUiEvents

class LegacyGuideRetryLoop(private val layout: CDMediaPlayer.MediaPlayerItemLayout) {
    suspend fun run() {
        // Collection is cancelled on leaving RESUMED and starts again on return.
        layout.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            SmartQualityEnhancementUiEvents.getStateChangeFlow().collect(LegacyGuideRetryCollector(layout))
        }
    }
}
