/*
 * Maps each item state to whether playback is in the last 500 ms and feeds that to
 * TailJumpCollector while the lifecycle is resumed.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import kotlinx.coroutines.flow.map

internal suspend fun CDMediaPlayer.MediaPlayerItemLayout.observeTailJump() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        FlowCollectHelper.collect(
            source = itemStore
                .stateFlow()
                .map { state ->
                    val tailMs = state.duration - state.curPosition
                    // Example: duration 60000 and position 59600 give 400, which is true; a
                    // position past the duration gives a negative value, which is false.
                    tailMs in 0..<500
                },
            collector = TailJumpCollector(this@observeTailJump),
        )
    }
}
