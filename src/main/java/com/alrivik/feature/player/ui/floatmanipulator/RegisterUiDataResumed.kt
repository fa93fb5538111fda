/*
 * Calls collectResumedUiData in a block that starts each time the lifecycle reaches RESUMED and is
 * cancelled when it leaves.
 */
package com.alrivik.feature.player.ui.floatmanipulator

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun FloatingMiniManipulator.registerUiDataResumed() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        this@registerUiDataResumed.collectResumedUiData()
    }
}
