/*
 * Sends the item's showManipulator flag to FullScreenStatusCollector, so the system bars change
 * whenever the player controls are shown or hidden.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.collectWith
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.map

internal class ManipulatorLifecycleBlock(
    private val layout: CDMediaPlayer.MediaPlayerItemLayout,
    private val player: CDMediaPlayer,
) {
    /**
     * This call suspends until the layout's lifecycle is destroyed. Each time the layout becomes
     * resumed again, collection restarts with a new FullScreenStatusCollector.
     */
    suspend fun CoroutineScope.invoke() {
        // Collects the manipulator visibility only while the layout is resumed.
        layout.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            layout.itemStore.stateFlow()
                .map { it.showManipulator }
                .collectWith(FullScreenStatusCollector(player, layout))
        }
    }
}
