/*
 * Runs items5 collection only while resumed, cancelling it on pause and restarting it on resume.
 */
package com.alrivik.feature.player.ui.series

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun SeriesMiniManipulator.registerItems5() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) { collectItems5() }
}
