/*
 * While the lifecycle is resumed, feeds the item's loading flag and buffer percent to
 * LoadingStateCollector.
 */
package com.alrivik.feature.player.ui.center

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal suspend fun CenterViewManipulator.observeLoading() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        (
            itemStore.stateFlow()
                .map { it.loadingStatus to it.bufferPercent }
        ).distinctUntilChanged().collect(LoadingStateCollector(this@observeLoading))
    }
}
