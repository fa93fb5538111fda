/*
 * Reducer that loads the tab list, play list map and parent directory info into the page state. A
 * nested-series repository supplies these, plus the current tab and play list, from its own state.
 * Other repositories supply the lists directly, and the current play list is looked up in the map
 * while the current tab is left alone. The anthology panel is then rebuilt from the updated tab
 * list state.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.model.response.BACKUP_TAB_INFO
import com.bririlin.kmp.kmp_clouddrive.video.repository.IRepository
import com.bririlin.kmp.kmp_clouddrive.video.repository.nested.NestedSeriesRepository

/**
 * 加载页签
 */
class LoadTabListReducer(private val repository: IRepository) : Reducer<CloudPlayerPageState> {
    override fun reducer(input: CloudPlayerPageState): CloudPlayerPageState {
        val state = input as CloudPlayerPageState
        if (repository is NestedSeriesRepository) {
            // Current tab and list come from the repository state here, so they can differ from
            // the tab the page held before.
            val repoState = repository.repoState()
            val tabListInfo = repoState.tabListInfo
            val playListMap = repoState.playListMap
            val parentDirInfo = repository.parentDirInfo()
            val currentPlayTab = repoState.tabInfo
            val currentPlayList = repoState.playListState
            val playTabListState = state.playTabListState.copy(
                tabListInfo = tabListInfo,
                anchorInfo = parentDirInfo,
                playListMap = playListMap,
                currentPlayTab = currentPlayTab,
                currentPlayList = currentPlayList,
            ).let {
                // Built from the updated copy so the panel reflects the repository's tab and list.
                it
                    .copy(
                        anthologyPanelState = AnthologyPanelFactory.buildAnthologyPanel(it, repoState, repository)

                    )
            }
            return state.copy(
                loadState = state.loadState,
                playTabListState = playTabListState
            )
        } else {
            val tabListInfo = repository.tabListInfo()
            val playListMap = repository.playListMap()
            val parentDirInfo = repository.parentDirInfo()
            val playTabListState = state.playTabListState
            val sceneData = state.sceneData
            // Backup series look up their list under BACKUP_TAB_INFO rather than the current tab,
            // so a scene with isBackupSeries true ignores currentPlayTab here; a key missing from
            // the map yields an empty PlayListState.
            val currentPlayList = playListMap[if (sceneData?.isBackupSeries == true) {
                BACKUP_TAB_INFO
            } else {
                playTabListState.currentPlayTab
            }] ?: PlayListState()
            // On this path currentPlayTab and currentIndex are not changed.
            return state.copy(
                loadState = state.loadState,
                playTabListState = playTabListState.copy(
                    tabListInfo = tabListInfo,
                    anchorInfo = parentDirInfo,
                    playListMap = playListMap,
                    currentPlayList = currentPlayList,
                ).let {
                    it.copy(
                        anthologyPanelState = AnthologyPanelFactory.buildAnthologyPanelFromState(it)
                    )
                }
            )
        }
    }
}
