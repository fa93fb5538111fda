/*
 * Streams the title from the item store's state to a TitleCollector, which sets it on the
 * full-screen title bar.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import kotlinx.coroutines.flow.map

suspend fun bindTitle(
    manipulator: FullScreenManipulator,
    titleBarView: FullTitleControls,
) {
    FlowCollectHelper.collectFlow(
        manipulator.itemStore.stateFlow
            .map { it.title },
        TitleCollector(titleBarView),
    )
}
