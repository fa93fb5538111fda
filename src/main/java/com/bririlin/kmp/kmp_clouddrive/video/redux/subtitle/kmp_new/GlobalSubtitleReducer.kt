/*
 * Switches subtitles on or off globally. The reducer writes the flag to the SubtitlePrefsStore
 * singleton and returns a page state whose nested subtitle setting holds the same value, with
 * everything else unchanged.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import subtitleprefs.SubtitlePrefsStore

class GlobalSubtitleReducer(private val enabled:Boolean):Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        // The preference write is a side effect inside the reducer, so it happens every time the
        // reducer runs, before the new state is returned.
        SubtitlePrefsStore.get().setEnabled(enabled)
        return state.run {
            copy(
                subtitleState = subtitleState.copy(
                    setting = subtitleState.setting.copy(enabled =enabled )
                )
            )
        }
    }
}
