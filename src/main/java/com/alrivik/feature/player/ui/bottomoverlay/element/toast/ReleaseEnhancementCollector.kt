/*
 * Flow collector that reads each value as a playing flag and, whenever playback is not playing,
 * reports the view's current player as having its scene available.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import com.alrivik.feature.player.clouddrvie.enhancement.SmartQualityEnhancementUiEvents
import kotlinx.coroutines.flow.FlowCollector

class ReleaseEnhancementCollector<T>(private val view: PlayerBottomLeftToastElementView) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The cast requires T to be Boolean at runtime; any other value throws ClassCastException.
        val isPlaying = value as Boolean
        if (!isPlaying) {
            SmartQualityEnhancementUiEvents.onSceneAvailable(view.itemStore.state.value.playerId)
        }
    }
}
