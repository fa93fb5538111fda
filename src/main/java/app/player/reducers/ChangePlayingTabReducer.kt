/*
 * Reducer that switches the playing tab of the page state, in one of two ways. With a
 * nested-series repository it tells the repository which tab and item were chosen, then copies the
 * tab list, play list map, current tab, list and item back from the repository's state. With any
 * other repository it takes the tab, list and item from its constructor arguments, or keeps the
 * current ones. Either way the anthology panel is rebuilt last from the updated tab list state.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.AnthologyPanelState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PanelTabInfo
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.findTabPathById
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.repository.IRepository
import com.bririlin.kmp.kmp_clouddrive.video.repository.nested.NestedSeriesRepository
import logging.Logger2

/**
 * 切换播放列表Reducer
 */
class ChangePlayingTabReducer(
    private val tabInfo: TabInfo,
    private val playItem: PlayItem?,
    private val playListState: PlayListState?,
    private val repository: IRepository?,
) : Reducer<CloudPlayerPageState> {
    override fun reducer(input: CloudPlayerPageState): CloudPlayerPageState {
        val state = input as CloudPlayerPageState
        if (repository is NestedSeriesRepository) {
            // Without an item the nested repository is not touched and the page state comes back
            // unchanged.
            playItem ?: return state
            val nestedSeriesRepository: NestedSeriesRepository = repository
            val playTabListState = state.playTabListState
            nestedSeriesRepository.selectTab(this.tabInfo, playItem)
            // Repository state is read only after selectTab, so the values copied below are the
            // ones that selection left behind.
            val repoState = nestedSeriesRepository.repoState()
            val currentPlayList = repoState.playListState
            val currentPlayItem = repoState.playItem
            val currentPlayTab = repoState.tabInfo
            val playTabListState2 = playTabListState.copy(
                tabListInfo = repoState.tabListInfo,
                playListMap = repoState.playListMap,
                currentPlayTab = currentPlayTab,
                currentPlayList = currentPlayList,
                currentIndex = currentPlayItem,
            ).let {
                // The panel is built from the already-updated copy, so the factory sees the new
                // current tab and list.
                it
                    .copy(
                        anthologyPanelState = AnthologyPanelFactory.buildAnthologyPanel(it, repoState, nestedSeriesRepository)
                    )
            }
            return state.copy(playTabListState = playTabListState2)
        } else {
            val playTabListState = state.playTabListState
            // Null constructor arguments fall back to the current item and play list, so the tab
            // can change while item and list stay as they were.
            val nextIndex: PlayItem? = playItem ?: playTabListState.currentIndex
            val nextPlayList: PlayListState = playListState ?: playTabListState.currentPlayList
            // An empty list is only logged with a stack trace; the switch still goes ahead.
            if (nextPlayList.playList.isEmpty()) {
                Logger2.warn("dev", "ChangePlayingTabReducerAction ${Logger2.stackTrace(Throwable())} ")
            }
            var anthologyPanelState: AnthologyPanelState = playTabListState.anthologyPanelState
            // Panel layers are reset only when the tab id really changes; choosing the same tab
            // keeps the panel as it was before the final rebuild.
            if (playTabListState.currentPlayTab.tabId != tabInfo.tabId) {
                // An id with no path gives empty layers, and a tab missing from the map gives the
                // panel a null play list.
                val path = state.playTabListState.findTabPathById(tabInfo.tabId) ?: emptyList()
                val anthologyGroupState = playTabListState.playListMap[tabInfo]
                // The panel anchors on the new playing tab again (hasSwitchBefore off).
                anthologyPanelState = anthologyPanelState.copy(
                    layers = path,
                    hasSwitchBefore = false,
                    fileModelTab = PanelTabInfo(tabInfo),
                    playListState = anthologyGroupState
                )
            }
            return state.copy(
                playTabListState = playTabListState.copy(
                    currentPlayTab = tabInfo,
                    currentPlayList = nextPlayList,
                    currentIndex = nextIndex,
                    anthologyPanelState = anthologyPanelState
                ).let {
                    it.copy(
                        anthologyPanelState = AnthologyPanelFactory.buildAnthologyPanelFromState(it)
                    )
                }
            )
        }
    }
}
