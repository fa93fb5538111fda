/*
 * Resets the page's pending state by calling reset with an empty list, leaving every other field
 * of the page state unchanged.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

/**
 * 清理播放信息
 */
class ClearPendingStateReducer() : Reducer<CloudPlayerPageState> {
    override fun reducer(input: CloudPlayerPageState): CloudPlayerPageState {
        val state = input as CloudPlayerPageState
        return state.copy(
            pendingState = state.pendingState.reset(emptyList())
        )
    }
}
