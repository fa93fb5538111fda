package com.alrivik.feature.player.ui.center

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.f_2
import kotlinx.coroutines.flow.map

internal suspend fun CenterViewManipulator.observeLoading() {
    // Collection runs only while RESUMED, and each resume starts a fresh collector.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        f_2.i(
            itemStore.stateFlow()
                .map { it.loadingStatus to it.bufferPercent }
        ).collect(LoadingStateCollector(this@observeLoading))
    }
}
