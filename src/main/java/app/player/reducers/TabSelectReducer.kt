/*
 * Opens the anthology panel for a chosen tab. The reducer copies the page state and replaces only
 * the panel inside playTabListState, filling in the tab's path, its wrapped tab info, a shown flag
 * and, when withPlayList is set, its play list.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.AnthologyPanelState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PanelTabInfo
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.PlayTabListState
import com.bririlin.kmp.kmp_clouddrive.video.findTabPathById
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo

class TabSelectReducer(
    private val tabInfo: TabInfo,
    private val withPlayList: Boolean
): Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        state as CloudPlayerPageState
        val currentTabInfo = state.playTabListState.currentPlayTab
        val anthologyPanelState = state.playTabListState.anthologyPanelState
        // The play list is looked up with the TabInfo itself as the key. If withPlayList is false,
        // or the map has no entry for that key, the panel's playListState becomes null.
        val playList = if (withPlayList) {
            state.playTabListState.playListMap[tabInfo]
        } else {
            null
        }
        // A tab whose path cannot be found gets an empty path list below.
        val tabPath = state.playTabListState.findTabPathById(tabInfo.tabId)
        return state.copy(
            playTabListState = state.playTabListState.copy(
                anthologyPanelState = anthologyPanelState.copy(
                    tabPath = tabPath ?: emptyList(),
                    isShow = true,
                    fileModelTab = PanelTabInfo(data = tabInfo),
                    playListState = playList
                )
            )
        )
    }
}
