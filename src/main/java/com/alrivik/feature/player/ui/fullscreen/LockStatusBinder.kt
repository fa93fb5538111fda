package com.alrivik.feature.player.ui.fullscreen

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlin.jvm.internal.Ref

internal class LockStatusBinder(
    private val manipulator: FullScreenManipulator,
    private val bottomBarView: FullBottomControls
) {
    suspend fun run() {
        // Holder shared with the collector across emissions; its element starts as null.
        // Equal consecutive values are dropped, so the collector runs only on change.
        manipulator.itemStore.stateFlow().playSpeedAndProjectionFlow().distinctUntilChanged()
            .collect(LockStatusCollector(Ref.ObjectRef(), manipulator, bottomBarView))
    }
}
