/*
 * Pushes screen-orientation changes from the page store to a ScreenOrientationCollector, but only
 * while the lifecycle is at least RESUMED. distinctUntilChanged drops repeated orientation values,
 * so the collector runs only on a real change.
 */
package com.alrivik.feature.player.ui.center

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal class ScreenOrientationLifecycleBlock(
    private val manipulator: CenterViewManipulator,
) {
    suspend fun run() {
        // repeatOnLifecycle cancels the collection when the lifecycle drops below RESUMED and
        // starts a fresh one each time it resumes, so run() suspends until the lifecycle is
        // destroyed.
        manipulator.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            manipulator.pageStore.stateFlow()
                .map { it.screenOrientation }
                .distinctUntilChanged()
                .collect(
                    ScreenOrientationCollector(manipulator)
                )
        }
    }
}
