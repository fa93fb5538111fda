/*
 * Restarts scale-mode collection each time the layout's lifecycle reaches RESUMED, and cancels it
 * when the lifecycle drops below RESUMED.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout

class ApplyScaleModeLifecycleCollector(private val layout: MediaPlayerItemLayout) {


    suspend fun collect() {
        layout.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            // Each resume builds a new collection object, which keeps no state of its own.
            ApplyScaleModeCollection(layout).collect()
        }
    }
}
