/*
 * Runs resize-mode collection only while the layout's lifecycle is at least RESUMED.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout

class ResizeModeLifecycleCollector(private val layout: MediaPlayerItemLayout) {


    suspend fun collect() {
        // repeatOnLifecycle suspends the caller until the lifecycle is destroyed, so collect()
        // does not return earlier.
        layout.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            ResizeModeCollection(layout).collect()
        }
    }
}
