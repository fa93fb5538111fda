/*
 * While RESUMED, feeds the store's mapped playback state into a PlaybackStateCollector bound to
 * this manipulator; collection is cancelled on leaving RESUMED and restarted on return.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper

internal suspend fun FullScreenManipulator.initData22() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        FlowCollectHelper.collect(
            itemStore.stateFlow().mapPlaybackState(),
            PlaybackStateCollector(manipulator = this@initData22)
        )
    }
}
