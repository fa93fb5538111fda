/*
 * Replaces the pending state on the page state with the value given to the reducer.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PendingState

/**
 * 挂起状态变更
 * 用于处理挂起状态的变化
 *
 * @property pendingState 新的挂起状态
 */
class PendingStateReducer(
    private val pendingState: PendingState
) : Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        val currentState = state as CloudPlayerPageState
        // Overwrites the pending state unconditionally and returns a new copy, even if the value
        // is unchanged.
        return currentState.copy(pendingState = pendingState)
    }
}
