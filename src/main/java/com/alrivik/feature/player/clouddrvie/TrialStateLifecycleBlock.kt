/*
 * Passes the status of the item's resolution trial state to TrialStateLogCollector each time the
 * layout's store emits.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.collectWith
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.map

internal class TrialStateLifecycleBlock(
    private val layout: CDMediaPlayer.MediaPlayerItemLayout,
) {
    /**
     * This call suspends until the layout's lifecycle is destroyed. Each time the layout becomes
     * resumed again, collection restarts with a new TrialStateLogCollector.
     */
    suspend fun CoroutineScope.invoke() {
        // Collects the resolution trial state only while the layout is resumed.
        layout.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            layout.itemStore.stateFlow()
                .map { it.resolutionTrialState.status() }
                .collectWith(TrialStateLogCollector(layout))
        }
    }
}
