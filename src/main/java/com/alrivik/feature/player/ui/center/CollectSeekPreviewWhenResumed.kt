/*
 * Streams the item store's current position into a SeekPreviewCollector while the lifecycle is
 * resumed.
 */
package com.alrivik.feature.player.ui.center

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

suspend fun CenterViewManipulator.collectSeekPreviewWhenResumed() {
    // Collection is cancelled when the lifecycle leaves resumed and started afresh on the next
    // resume.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        itemStore.state.map { it.curPosition }.collectFlow(
            SeekPreviewCollector(
                this@collectSeekPreviewWhenResumed,
            )
        )
    }
}
