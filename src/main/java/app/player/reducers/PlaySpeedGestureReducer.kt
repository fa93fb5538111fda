/*
 * Replaces the item state's play-speed gesture UI with the value given at construction, or a
 * default one if none is passed, and leaves the other item fields unchanged.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeedGestureUiState

class PlaySpeedGestureReducer(private val uiState: PlaySpeedGestureUiState = PlaySpeedGestureUiState()) :
    Reducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        val appState = (state as CloudPlayerItemState)
        return appState.copy(playSpeedGestureUi = uiState)
    }
}
