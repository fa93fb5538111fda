/*
 * Drives the bottom bar from page state, suspending until cancelled or until the page state flow
 * completes.
 */
package com.alrivik.feature.player.ui.fullscreen

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * 订阅页面状态，映射为选集内容（播放态、标题、封面资源）并去重后，
 * 刷新底栏播放态并重算选集栏。
 */
internal suspend fun FullScreenManipulator.bottomBarControlsLoop(
    bottomBarView: FullBottomControls,
) {
    // Equal triples from successive states are dropped, so unrelated page changes cause no bar
    // update or anthology refresh.
    pageStore.stateFlow().map { anthologyContent(it) }.distinctUntilChanged().collect(
        BottomBarControlsCollector(bottomBarView, this),
    )
}
