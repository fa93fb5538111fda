/*
 * Waits delayMs, clears the manipulator's styleFilterJob, then calls showHint.
 */
package com.alrivik.feature.player.ui.center

import kotlinx.coroutines.delay

internal class StyleFilterHintBlock(
    private val delayMs: Long,
    private val manipulator: CenterViewManipulator,
    private val showHint: () -> Unit,
) {

    suspend fun run() {
        delay(delayMs)
        manipulator.styleFilterJob = null
        showHint.invoke()
    }
}
