/*
 * Feeds the item store's videoError value to a PlayErrorCollector tied to this layout and the
 * given player.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout
import kotlinx.coroutines.flow.map

private suspend fun MediaPlayerItemLayout.collectStateChange11(player: CDMediaPlayer) {
    // repeatOnLifecycle cancels collection when the lifecycle drops below RESUMED and starts it
    // again on the next resume.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        FlowCollectHelper.collectFlow(
            itemStore.stateFlow().map { it.videoError },
            PlayErrorCollector(this@collectStateChange11, player)
        )
    }
}
