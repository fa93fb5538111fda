/*
 * While resumed, forwards transform info, manipulator visibility and lock status from the item
 * store to TransformStateCollector, which sets the reset-transform button's visibility.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.map

internal suspend fun FullScreenManipulator.collectTransformState() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        itemStore.stateFlow
            .map { Triple(it.playerTransformInfo, it.showManipulator, it.lockStatus) }
            .collect(TransformStateCollector(this@collectTransformState))
    }
}
