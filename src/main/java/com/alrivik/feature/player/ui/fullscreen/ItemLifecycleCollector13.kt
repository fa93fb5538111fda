/*
 * Runs ItemStateCollector13 only while the manipulator's lifecycle is at least RESUMED, cancelling
 * it below that and restarting it on each return.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal object ItemLifecycleCollector13 {

    suspend fun collect(manipulator: FullScreenManipulator) {
        manipulator.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            ItemStateCollector13.collect(manipulator)
        }
    }
}
