/*
 * While resumed, reduces each item store state to whether the player panel is visible. It forwards
 * only changes to a PlayerPanelVisibilityCollector, which toggles the manipulator container.
 */
package com.alrivik.feature.player.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import playerpanel.PlayerPanelHelper

//! 监听vt播放承载控制器是否可见
internal suspend fun Manipulator.observePlayerPanelVisibility() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        itemStore.stateFlow()
            .map { PlayerPanelHelper.isVisible(it.playerPanelState) }
            .distinctUntilChanged()
            .collect(
                PlayerPanelVisibilityCollector(this@observePlayerPanelVisibility)
            )
    }
}
