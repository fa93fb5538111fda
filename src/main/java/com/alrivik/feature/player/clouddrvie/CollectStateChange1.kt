/*
 * While the item layout's lifecycle is RESUMED, collects the display status from the player's
 * store, not the layout's own, and hands each value to FullScreenStateCollector; leaving RESUMED
 * cancels this collection, and it restarts on return.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import kotlinx.coroutines.flow.map

suspend fun CDMediaPlayer.MediaPlayerItemLayout.collectStateChange1(player: CDMediaPlayer) {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        //监听大小屏状态
        FlowCollectHelper.collectFlow(
            player.itemStore.stateFlow().map { it.displayStatus },
            FullScreenStateCollector(this@collectStateChange1)
        )
    }
}
