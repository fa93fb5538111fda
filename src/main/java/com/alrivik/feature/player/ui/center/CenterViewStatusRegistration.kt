/*
 * Feeds display-status changes to the center view while resumed, restarting collection on each
 * resume.
 */
package com.alrivik.feature.player.ui.center

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.distinctUntilChanged

internal suspend fun CenterViewManipulator.registerCenterViewStatus() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        // Equal consecutive statuses are dropped, so unrelated store updates cause no reset.
        DisplayStatusFlow(pageStore.state)
            .distinctUntilChanged()
            .collect(CenterViewStatusCollector(this@registerCenterViewStatus))
    }
}
