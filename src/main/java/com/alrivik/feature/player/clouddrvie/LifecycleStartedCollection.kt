/*
 * Restarts the play-position collection every time the layout's lifecycle reaches STARTED and
 * cancels it when the lifecycle drops below STARTED.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout

class LifecycleStartedCollection(private val layout: MediaPlayerItemLayout) {
    suspend fun run() {
        layout.lifecycle
            .repeatOnLifecycle(Lifecycle.State.STARTED) {
                PlayFromCollection(layout).run()
            }
    }
}
