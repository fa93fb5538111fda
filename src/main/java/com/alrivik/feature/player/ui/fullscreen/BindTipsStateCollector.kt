/*
 * Shows title bar tips from the manipulator's tips state, dropping null values so the title bar
 * only gets set pairs.
 */
package com.alrivik.feature.player.ui.fullscreen

import kotlinx.coroutines.flow.filterNotNull

internal class BindTipsStateCollector(
    private val manipulator: FullScreenManipulator,
    private val titleBarView: FullTitleControls,
) {

    suspend operator fun invoke() {
        manipulator.tipsStateFlow.filterNotNull().collect(
            TipsStateCollector(titleBarView)
        )
    }
}
