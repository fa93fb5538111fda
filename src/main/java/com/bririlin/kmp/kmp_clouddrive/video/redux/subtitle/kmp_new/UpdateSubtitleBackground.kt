/*
 * Turns the background of the page's subtitle style on or off.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState


/** 更新字幕样式的是否显示背景 */
class UpdateSubtitleBackground(private val enabled: Boolean) : Reducer<CloudPlayerPageState> {
    /**
     * Only the page state changes. `SubtitleSettings` is not called here.
     */
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {

        // Only `showBackground` differs from the old style.
        val setting = state.subtitleState.setting.copy(showBackground = enabled)
        // The other page subtitle fields are copied over unchanged.
        return state.copy(subtitleState = state.subtitleState.copy(setting = setting))
    }
}
