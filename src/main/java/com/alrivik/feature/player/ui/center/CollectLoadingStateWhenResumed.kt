/*
 * Feeds the item store's loading flag and percentage into a LoadingStateCollector while the
 * lifecycle is resumed.
 */
package com.alrivik.feature.player.ui.center

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

suspend fun CenterViewManipulator.collectLoadingStateWhenResumed() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        // Equal consecutive pairs are dropped, so the view is updated only when the flag or
        // percent changes.
        itemStore.state.map { it.loading to it.loadingPercent }.distinctUntilChanged().collect(
            LoadingStateCollector(
                this@collectLoadingStateWhenResumed,
            )
        )
    }
}
