/*
 * Before showing the anthology panel, moves tab state back to the playing item. For a nested
 * series it awaits NestedSeriesBackToCurrPlayingTab through dispatchSuspend. Otherwise it
 * dispatches TabSelectReducer for the current play tab unless that tab is DEFAULT_TAB_INFO. Only
 * if extendLayer reports the panel shown does it request parent-dir info and report the
 * recommend-list stat.
 */
package com.alrivik.feature.player.panel

import com.bririlin.kmp.kmp_clouddrive.video.getNestedSeriesRepository
import com.bririlin.kmp.kmp_clouddrive.video.isTabSelectable
import com.bririlin.kmp.kmp_clouddrive.video.model.response.DEFAULT_TAB_INFO
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.NestedSeriesBackToCurrPlayingTab
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.UpdateParentDirInfo
import com.bririlin.kmp.kmp_clouddrive.video.stat.KmpAnthologyStatHelper
import com.alrivik.feature.player.ui.layers.ShowFrom
import app.player.reducers.TabSelectReducer

/**
 * 展示合集列表panel
 */
internal suspend fun ExtendPanelHelper.showAnthologyPanelState(showFrom: ShowFrom) {
    val store = viewModel.pageStore
    val playedRepository = store.getNestedSeriesRepository()
    if (playedRepository != null) {
        // 处理嵌套合集
        store.dispatchSuspend(NestedSeriesBackToCurrPlayingTab(playedRepository))
    } else {
        // 换回到正在播放tab
        store.state.value.playTabListState.currentPlayTab.let { playTab ->
            if (playTab != DEFAULT_TAB_INFO) {
                // Passes whether the store considers the tab selectable, rather than forcing the
                // selection.
                store.dispatch(TabSelectReducer(playTab, store.isTabSelectable(playTab)))
            }
        }
    }
    if (extendLayer.showAnthologyPanel(showFrom, viewModel)) {
        viewModel.pageStore.dispatch(UpdateParentDirInfo())
        // The stat reads state.value at this moment, after the dispatches above.
        val playTabListState = store.state.value.playTabListState
        KmpAnthologyStatHelper.reportRecommendList(
            playerStatInfo,
            playTabListState,
            store.state.value.playTabListState.anthologyPanelState.fileModelTab?.data,
            store.state.value.playTabListState.anthologyPanelState.fileModels,
            store.state.value.recommendList
        )
    }
}
