/*
 * Reducer that saves a new subtitle bottom offset to the subtitle preferences store and to the
 * page state's subtitle setting.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import subtitleprefs.SubtitlePrefsStore

class SubtitleBottomOffsetReducer(private val bottomOffset: Float) :
    Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        // The preference is written as a side effect on every reduce, before the new state is
        // returned, even when the value is unchanged.
        SubtitlePrefsStore.getInstance().setBottomOffset(bottomOffset)
        return state.copy(
            subtitleState = state.subtitleState.copy(
                setting = state.subtitleState.setting.copy(
                    bottomOffset = bottomOffset
                )
            )
        )
    }
}
