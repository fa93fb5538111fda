/*
 * Handles the subtitle master switch: it persists the flag through SubtitleSettings, then returns
 * a page state whose subtitle setting holds the same flag.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.ReducerAction
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import subtitle.SubtitleSettings

/**
 * 切换字幕总开关
 */
class SetSubtitleEnabledReducer(
    private val enabled: Boolean
) : ReducerAction<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        // The persisted setting changes before and apart from the returned state copy.
        SubtitleSettings.instance.setSubtitleEnabled(enabled)
            return state.copy(
                subtitleState = state.subtitleState.copy(
                    setting = state.subtitleState.setting.copy(enabled = enabled)
                )
            )

    }
}
