/*
 * Streams the item store's playInfo into an ItemStateCollector bound to this manipulator, only
 * while the lifecycle is resumed.
 */
package com.alrivik.feature.player.ui.center

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

suspend fun CenterViewManipulator.collectItemStateWhenResumed() {
    // Collection restarts on each resume and is cancelled when the lifecycle drops below resumed.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        itemStore.state.map { it.playInfo }.collectFlow(
            ItemStateCollector(
                this@collectItemStateWhenResumed,
            )
        )
    }
}
