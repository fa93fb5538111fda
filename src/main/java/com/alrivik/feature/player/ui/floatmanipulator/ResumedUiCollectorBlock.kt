/*
 * Runs the seek bar theme collection only while the lifecycle is RESUMED, cancelling it when that
 * state is left and restarting it on return.
 */
package com.alrivik.feature.player.ui.floatmanipulator

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal class ResumedUiCollectorBlock(
    private val manipulator: FloatingMiniManipulator,
) {
    suspend operator fun invoke() {
        manipulator.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            SeekBarThemeBlock(manipulator).invokeSuspend()
        }
    }
}
