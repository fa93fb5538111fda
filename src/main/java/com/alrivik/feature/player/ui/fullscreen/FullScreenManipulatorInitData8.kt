/*
 * Forwards changes of page from the page store to pageCollector81 while the lifecycle is at least
 * started.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal suspend fun FullScreenManipulator.initData8() {
    // STARTED keeps page updates flowing while paused.
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        (pageStore.stateFlow().map { it.page }).distinctUntilChanged().collect(pageCollector81(this@initData8))
    }
}
