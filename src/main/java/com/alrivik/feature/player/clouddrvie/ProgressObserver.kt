/*
 * Turns the item's playback position into seconds and posts a progress event only when that value
 * changes. It collects only while the lifecycle is RESUMED and restarts on each resume.
 * progressSeconds lives on the layout, so it keeps its value across restarts.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.ucweb.common.util.msg.NotificationDef
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

internal suspend fun CDMediaPlayer.MediaPlayerItemLayout.observeProgress() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        FlowCollectHelper.collect(
            source = itemStore
                .stateFlow()
                .map { it.curPosition },
            collector = FlowCollector { curPositionMs ->
                val currentSeconds = ((curPositionMs / 1000))
                // With integer positions, 1500 and 1999 both give 1, so only the first posts; 2000
                // posts 2.
                if (progressSeconds != currentSeconds) {
                    progressSeconds = currentSeconds
                    postEvent(
                        NotificationDef.N_ON_VIDEO_PLAYER_PROGRESS_CHANGE,
                        hashMapOf<String, Any?>().apply {
                            put("playPos", currentSeconds)
                        },
                    )
                }
            },
        )
    }
}
