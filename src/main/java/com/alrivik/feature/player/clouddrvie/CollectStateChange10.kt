/*
 * While the layout's lifecycle is RESUMED, collects curPosition from the layout's own item store
 * and passes each value to PositionProgressCollector, cancelling on leaving RESUMED and restarting
 * on return.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import kotlinx.coroutines.flow.map

suspend fun CDMediaPlayer.MediaPlayerItemLayout.collectStateChange10() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        //当前播放进度变化
        FlowCollectHelper.collectFlow(
            itemStore.stateFlow().map { it.curPosition },
            PositionProgressCollector(this@collectStateChange10)
        )
    }
}
