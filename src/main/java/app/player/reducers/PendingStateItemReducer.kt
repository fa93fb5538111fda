/*
 * Reducer that replaces one player item's pending state with the value given at construction,
 * whatever it held before; other fields stay as they were.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PendingState2

/**
 * 播放状态
 */
class PendingStateItemReducer(private val pendingState: PendingState2) : Reducer<CloudPlayerItemState> {
    override fun reducer(input: CloudPlayerItemState): CloudPlayerItemState {
        val state = input as CloudPlayerItemState
        return state.copy(pendingState = pendingState)
    }
}
