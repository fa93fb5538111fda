/*
 * Feeds the item store's showManipulator value to a LayoutOnlyRefreshCollector tied to this
 * layout.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout
import kotlinx.coroutines.flow.map

private suspend fun MediaPlayerItemLayout.collectStateChange12 () {
    // Collection runs only while the lifecycle is RESUMED and is cancelled when it drops below
    // that state.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        FlowCollectHelper.collectFlow(
            itemStore.stateFlow().map { it.showManipulator },
            LayoutOnlyRefreshCollector(this@collectStateChange12)
        )
    }
}
