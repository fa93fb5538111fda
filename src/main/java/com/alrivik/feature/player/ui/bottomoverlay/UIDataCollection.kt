/*
 * Merges page and item state into one visibility decision for the bottom-left overlay and hands
 * each changed decision to VisibilityCollector. The function suspends for as long as the
 * collection runs.
 */
package com.alrivik.feature.player.ui.bottomoverlay

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * 收集所有数据以控制框的隐藏显示
 */
internal suspend fun collectUIData(manipulator: BottomLeftOverlayManipulator) {
    // combine waits until all five flows have emitted, then reruns the lambda with the latest
    // value of each whenever any one emits. distinctUntilChanged passes on only results that
    // differ from the previous one.
    combine(
        DisplayStatusFlow(manipulator.pageStore.stateFlow()),
        LockStatusFlow(manipulator.itemStore.stateFlow()),
        FullScreenTipsFlow(manipulator.itemStore.stateFlow()),
        PlayerPanelFlow(manipulator.itemStore.stateFlow()),
        CanLockFlow(manipulator.itemStore.stateFlow()),
    ) { displayStatus, lockStatus, tipsShowing, panelShowing, canLock ->
        manipulator.resolveContainerVisibility(displayStatus, lockStatus, tipsShowing, panelShowing, canLock)
    }.distinctUntilChanged().collect(VisibilityCollector(manipulator))
}
