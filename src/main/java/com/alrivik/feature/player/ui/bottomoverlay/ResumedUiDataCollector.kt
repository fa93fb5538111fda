/*
 * Feeds renderLayout from the page store's display status and screen orientation, the insets flow
 * and layoutStateTransform, but only while the lifecycle is resumed; the combined value is passed
 * on only when it differs from the previous one.
 */
package com.alrivik.feature.player.ui.bottomoverlay

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal class ResumedUiDataCollector(private val manipulator: BottomLeftOverlayManipulator) {
    suspend fun collect() {
        // repeatOnLifecycle cancels this block when the lifecycle drops below RESUMED and restarts
        // it with fresh collection on return, so no rendering happens while paused.
        manipulator.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            (
                combine(
                    manipulator.pageStore.stateFlow().map {
                        it.displayStatus
                    },
                    manipulator.pageStore.stateFlow().map {
                        it.screenOrientation
                    },
                    manipulator.insetsFlow,
                    layoutStateTransform(manipulator),
                )
            ).distinctUntilChanged().collect(manipulator::renderLayout)
        }
    }
}
