/*
 * Feeds orientation from page store state into an OrientationCollector, restarting collection each
 * time the lifecycle reaches RESUMED.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.distinctUntilChanged

suspend fun FullScreenManipulator.collectOrientation() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        (OrientationFlow(pageStore.stateFlow())).distinctUntilChanged().collect(OrientationCollector(this@collectOrientation))
    }
}
