/*
 * Sends the item store's play speed to PlaySpeedCollector only while the lifecycle is RESUMED.
 * repeatOnLifecycle cancels the collection below that state and starts it again on each resume.
 */
package com.alrivik.feature.player.ui.series

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

internal suspend fun SeriesMiniManipulator.collectPlaySpeed() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        collectFlow(
            itemStore.state
                .map { it.playSpeedInfo.playSpeed },
            PlaySpeedCollector(manipulator = this@collectPlaySpeed),
        )
    }
}
