/*
 * While the lifecycle is resumed, merges page display status with item lock, full-screen-tip and
 * mask-visibility state into one value via resolveContainerVisibility and passes each changed
 * value to a VisibilityCollector.
 */
package com.alrivik.feature.player.ui.bottomoverlay

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import playerpanel.isMaskVisibility

internal suspend fun BottomLeftOverlayManipulator.registerUIDataBlock() {
    // Collection stops when leaving RESUMED and restarts on return, and distinctUntilChanged drops
    // repeated equal values.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        (
            combine(
                pageStore.stateFlow().map { it.displayStatus },
                itemStore.stateFlow().map { it.lockStatus },
                itemStore.stateFlow().map { it.isFullScreenTipsShowing },
                itemStore.stateFlow().map { it.playerPanelState.isMaskVisibility() },
                this@registerUIDataBlock::resolveContainerVisibility
            )
        ).distinctUntilChanged().collect(VisibilityCollector(this@registerUIDataBlock))
    }
}
