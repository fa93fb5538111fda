/*
 * Reduces each page state to a pair of flags for the full-screen bottom controls and hands every
 * pair to ControlsStateCollector, which calls onLayoutChanged with them.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.NextEpisodeState
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import kotlinx.coroutines.flow.map

internal suspend fun FullScreenManipulator.collectControlsState(bottomBarView: FullBottomControls) {
    // The first flag needs the setting on, full-screen display and landscape orientation all at
    // once.
    FlowCollectHelper.collectFlow(
        pageStore.pages
            .map { page ->
                val hasNextEpisode =
                    PlayerSettings.isNextEpisodeEnabled() &&
                        page.displayStatus is DisplayStatus.FullScreen &&
                        page.screenOrientation == ScreenOrientation.LANDSCAPE
                // Any non-Idle state counts as playing, regardless of the first flag.
                val playingNextEpisode = page.nextEpisodeState != NextEpisodeState.Idle
                hasNextEpisode to playingNextEpisode
            },
        ControlsStateCollector(bottomBarView)
    )
}
