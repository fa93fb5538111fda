/*
 * Feeds this layout's resumed flag from its item store to a ResumeStateCollector through
 * FlowCollectHelper.
 */
package com.alrivik.feature.player.clouddrvie

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.alrivik.feature.player.clouddrvie.CDMediaPlayer.MediaPlayerItemLayout
import kotlinx.coroutines.flow.map

internal suspend fun MediaPlayerItemLayout.collectResumeState() {
    // Collection stops when the lifecycle drops below CREATED and starts again when it returns.
    lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
        FlowCollectHelper.collectFlow(
            itemStore.state().map { it.isResumed },
            ResumeStateCollector(this@collectResumeState)
        )
    }
}
