/*
 * Reducer that saves a subtitle text color string to the subtitle preferences store and to the
 * page state's subtitle setting.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import subtitleprefs.SubtitlePrefsStore

class SubtitleColorReducer(private val color: String) :
    Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        // Persisted on every reduce as a side effect, before the copied state is returned; the
        // string is not validated here.
        SubtitlePrefsStore.getInstance().setColor(color)
        return state.copy(
            subtitleState = state.subtitleState.copy(
                setting = state.subtitleState.setting.copy(
                    textColor = color
                )
            )
        )
    }
}
