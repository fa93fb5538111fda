/*
 * Sets the item's current subtitle, or clears it with null. It also settles the usage time of the
 * subtitle being replaced.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo

/** 设置当前字幕（null 为取消当前字幕），并结算上一条字幕的使用时长 */
class SetCurrentSubtitleReducer2(private val subtitle: SubtitleInfo?) : Reducer<CloudPlayerItemState> {
    /**
     * Settling is a side effect inside the reducer. It adds time to the old state's counters
     * through `SubtitleUsageTracker`.
     */
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        state.subtitleState.curSubtitleInfo?.let {
            // Compared by identity: setting the same instance again settles nothing. The new
            // subtitle's timer is not started here.
            if (it !== subtitle) SubtitleUsageTracker.recordUsage(it, state, false)
        }
        // Only `curSubtitleInfo` changes.
        return state.copy(subtitleState = state.subtitleState.copy(curSubtitleInfo = subtitle))
    }
}
