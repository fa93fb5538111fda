/*
 * Replaces the panel state of a single player item with the one given to the reducer.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import panel.PlayerPanelState

/**
 * 面板状态管理
 * 用于处理面板状态的变化
 *
 * @property panelState 新的面板状态
 */
class PanelStateReducer(
    private val panelState: PlayerPanelState
) : Reducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        val currentState = state as CloudPlayerItemState
        // The whole panel state is swapped in without being merged, and every other item field is
        // kept.
        return currentState.copy(playerPanelState = panelState)
    }
}
