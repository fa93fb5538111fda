/*
 * Builds the list of mask layers for the full-screen tip overlay from page lock status and item
 * state. While the lifecycle is resumed, it passes each changed list to
 * FullScreenManipulatorTipCollector.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.kmp_clouddrive.video.model.LockStatus
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal suspend fun FullScreenManipulator.collectTipState() {
    this@collectTipState.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        // Lock takes precedence. When locked, Gesture is the only subtitle-related layer. When
        // unlocked, exactly one of the three subtitle layers is chosen by hasSubtitle and
        // showManipulator. VolumeBrightness depends only on showTipLayer. Transform is always
        // present, with showPlay true when scale exceeds 1, as with 1.5.
        combine(
            pageStore.stateFlow.map { it.lockStatus != LockStatus.UNLOCK },
            itemStore.stateFlow.map { it.hasSubtitle },
            itemStore.stateFlow.map { it.showManipulator },
            itemStore.stateFlow.map { it.showTipLayer },
            itemStore.stateFlow.map { it.playerTransformInfo },
        ) { lock, hasSubtitle, showManipulator, showTipLayer, transformInfo ->
            listOf(
                MaskLayer.Gesture.takeIf { lock },
                MaskLayer.OnlyShowSubtitleEntrance.takeIf { !lock && !hasSubtitle },
                MaskLayer.HasShowSubtitleEntrance.takeIf { !lock && hasSubtitle && !showManipulator },
                MaskLayer.ShowSubtitleAndManipulatorEntrance.takeIf { !lock && hasSubtitle && showManipulator },
                MaskLayer.VolumeBrightness.takeIf { showTipLayer },
                MaskLayer.Transform(showPlay = transformInfo.scale > 1)
            )
        }
            .map { layers -> layers.filterNotNull() }
            .distinctUntilChanged()
            .collect(FullScreenManipulatorTipCollector(this@collectTipState))
    }
}
