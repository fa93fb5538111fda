/*
 * Pushes the page store's page list into a PagesCollector while the lifecycle is resumed,
 * restarting collection on each resume.
 */
package com.alrivik.feature.player.ui.center

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

suspend fun CenterViewManipulator.collectPagesWhenResumed() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        // Identical consecutive page lists are filtered out before reaching the collector.
        pageStore.state.map { it.pages }.distinctUntilChanged().collect(
            PagesCollector(
                this@collectPagesWhenResumed,
            )
        )
    }
}
