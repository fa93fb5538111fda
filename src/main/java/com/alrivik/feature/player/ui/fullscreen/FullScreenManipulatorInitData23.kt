/*
 * While RESUMED, feeds the store's mapped projection state into a ProjectionStateCollector bound
 * to this manipulator; collection is cancelled on leaving RESUMED and restarted on return.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper

internal suspend fun FullScreenManipulator.initData23() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        FlowCollectHelper.collect(
            itemStore.stateFlow().mapProjectionState(),
            ProjectionStateCollector(manipulator = this@initData23)
        )
    }
}
