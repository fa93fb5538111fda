package com.bririlin.kmp.kmp_clouddrive.video.repository.nested

import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabListInfo

/**
 * A snapshot of a nested series repository under the names the player reads it by: the
 * repository's [state] (NestedSeriesRepositoryState), whether the list is nested (it has a page
 * above the current one) and whether the current tab was picked by the user.
 */
data class NestedSeriesRepoState(
    val state: NestedSeriesRepositoryState,
    val isUserSelected: Boolean = false,
) {
    /** The series shows nested pages: there is a page before the current one. */
    val isNested: Boolean
        get() = state.hasPrePage

    val tabListInfo: TabListInfo?
        get() = state.seriesTabInfos

    val playListMap: Map<TabInfo, PlayListState>
        get() = state.tabListMap

    val tabPlayLists: Map<TabInfo, PlayListState>
        get() = state.tabListMap

    val tab: TabInfo
        get() = state.currPlayTab

    val tabInfo: TabInfo
        get() = state.currPlayTab

    val currentTab: TabInfo
        get() = state.currPlayTab

    val playListState: PlayListState
        get() = state.currPlayListState

    val playItem: PlayItem?
        get() = state.currPlayItem
}
