/*
 * Sends the item store's play status to PlayStateCollector only while the lifecycle is RESUMED,
 * and starts the collection again on each resume.
 */
package com.alrivik.feature.player.ui.series

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal suspend fun SeriesMiniManipulator.collectPlayState() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        itemStore.state()
            .map { it.playStatus }
            .distinctUntilChanged()
            .collect(PlayStateCollector(manipulator = this@collectPlayState))
    }
}
