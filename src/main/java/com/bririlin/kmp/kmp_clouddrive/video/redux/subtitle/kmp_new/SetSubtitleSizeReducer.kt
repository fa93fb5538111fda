/*
 * Handles subtitle text size: it persists the size through SubtitleSettings, then returns a page
 * state whose subtitle setting holds the same size.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.ReducerAction
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import subtitle.SubtitleSettings

class SetSubtitleSizeReducer(
    private val textSize : Int,
) : ReducerAction<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        // The size is stored as given, with no range check.
        SubtitleSettings.instance.setTextSize(textSize = textSize)
        return  state.copy(
            subtitleState = state.subtitleState.copy(
                setting = state.subtitleState.setting.copy(textSize = textSize)
            )
        )
    }
}
