/*
 * Resets the page's brightness state to a freshly constructed default.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerBrightnessState

/**
 * 重置亮度
 */
class ResetBrightnessReducer : Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        val currentState = state as CloudPlayerPageState
        // The old brightness values are dropped entirely and replaced by whatever
        // PlayerBrightnessState's constructor defaults are.
        return currentState.copy(
            brightnessState = PlayerBrightnessState()
        )
    }
}
