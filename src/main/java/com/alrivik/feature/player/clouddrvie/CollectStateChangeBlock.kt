package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout
import kotlinx.coroutines.flow.map

class CollectStateChangeBlock(
    private val layout: MediaPlayerItemLayout
) {
    // While the layout is at least CREATED, maps the item state to a flag and hands it to the collector.
    suspend fun run() {
        // The block is cancelled whenever the lifecycle falls below CREATED and restarted when it
        // returns, so the state flow is collected afresh each time.
        layout.lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
            val finishedFlow = layout.itemStore.getState()
                .map { state -> state.status == CloudPlayerItemState.PlayStatus.FINISHED }
            FlowCollectHelper.collectTo(finishedFlow, VisibilityCollector(layout = layout))
        }
    }

}
