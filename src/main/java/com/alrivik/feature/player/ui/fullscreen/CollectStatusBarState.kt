/*
 * Maps page-store states to their status bar state and collects them with a
 * StatusBarStateCollector bound to this manipulator.
 */
package com.alrivik.feature.player.ui.fullscreen

import kotlinx.coroutines.flow.FlowKt
import kotlinx.coroutines.flow.map

internal suspend fun FullScreenManipulator.collectStatusBarState() {
    FlowKt.i(
        pageStore.stateFlow()
            .map {
                it.statusBarState
            }
    )
        .collect(StatusBarStateCollector(this))
}
