/*
 * Maps each page state to one next-episode state and emits it downstream, one output per input.
 * Candidates are tried in order: the item from getPlayingItem, then the first item of the
 * cross-tab next tab, then the first recommendation. Idle is returned when a check fails.
 */
package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.LoadingState
import com.bririlin.kmp.kmp_clouddrive.video.SeriesLayoutMode
import com.bririlin.kmp.kmp_clouddrive.video.model.NextEpisodeState
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayRightsConfig
import kotlinx.coroutines.flow.FlowCollector

class NextEpisodeStateMapper(
    private val downstream: FlowCollector<NextEpisodeState>,
    private val controller: SlideVideoPageController
) : FlowCollector<CloudPlayerPageState> {
    override suspend fun emit(value: CloudPlayerPageState) {
        downstream.emit(nextEpisodeState(value))
    }

    private fun nextEpisodeState(state: CloudPlayerPageState): NextEpisodeState {
        val playTabListState = state.playTabListState
        val activePlayList = playTabListState.currentPlayList
        // Any non-null playing item wins at once, paired with the current tab, before any list
        // checks run.
        controller.getPlayingItem()?.let { item ->
            return NextEpisodeState.InPlayList(item, playTabListState.currentPlayTab)
        }
        // Idle while the current list has no index, no items, has not been requested, or can still
        // load more after, since its end isn't known yet.
        if (playTabListState.currentIndex == null ||
            activePlayList.playList.isEmpty() ||
            !activePlayList.hasRequestedData ||
            activePlayList.hasMoreAfter
        ) {
            return NextEpisodeState.Idle
        }
        // Only with an auto-next tab target: the next tab's first item is used if there is one. An
        // empty list that is unrequested or has more after gives Idle, while an empty finished
        // list falls through to recommendations.
        if (controller.getAutoNextTabTarget() != null) {
            val nextTab = controller.getCrossTabTarget()
                ?.nextTab
                ?: return NextEpisodeState.Idle
            val nextPlayList = controller.getPlayListForTab(nextTab)
                ?: return NextEpisodeState.Idle
            nextPlayList.playList.firstOrNull()?.let { firstItem ->
                return NextEpisodeState.InPlayList(firstItem, nextTab)
            }
            if (!nextPlayList.hasRequestedData || nextPlayList.hasMoreAfter) {
                return NextEpisodeState.Idle
            }
        }
        // Recommendations need full play enabled and horizontal layout.
        if (!PlayRightsConfig.isFullPlayEnabled() || state.layoutMode != SeriesLayoutMode.HORIZONTAL) {
            return NextEpisodeState.Idle
        }
        if (playTabListState.anthologyPanelState.loadingMore == LoadingState.LOADING) {
            return NextEpisodeState.Idle
        }
        // Only the first recommendation is checked: if it has zero files the result is Idle, even
        // when a later entry has files.
        return state.recommendList.firstOrNull()
            ?.takeIf { it.files.isNotEmpty() }
            ?.let(NextEpisodeState::Recommend)
            ?: NextEpisodeState.Idle
    }
}
