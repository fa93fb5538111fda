/*
 * Runs resumedBlockOneBody on every resume and cancels it when the lifecycle drops below RESUMED.
 */
package com.alrivik.feature.player.ui.series

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

suspend fun SeriesMiniManipulator.runResumedBlockOne() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        resumedBlockOneBody(this@runResumedBlockOne)
    }
}
