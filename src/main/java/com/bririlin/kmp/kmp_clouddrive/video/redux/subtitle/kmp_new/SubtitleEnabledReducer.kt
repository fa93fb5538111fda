/*
 * Sets the enabled flag of the page's subtitle state to the given value, copying the rest of the
 * page and subtitle state unchanged.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

/**
 * 新的字幕总开关 Reducer
 * 更新字幕开关状态
 */
class SubtitleEnabledReducer(private val enabled: Boolean) : Reducer<CloudPlayerPageState> {
    
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        return state.copy(
            subtitleState = state.subtitleState.copy(enabled = enabled)
        )
    }
}
