/*
 * A reducer that writes a new subtitle text colour to the shared SubtitleSettings instance and
 * into a copied page state, changing no other subtitle field.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import subtitle.SubtitleSettings

/** 更新字幕样式的颜色 */
class UpdateSubtitleColor(private val color: String) : Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        // The shared settings change on every reduce, even though the state itself is only copied.
        SubtitleSettings.instance.setTextColor(color)
        val setting = state.subtitleState.setting.copy(textColor = color)
        return state.copy(subtitleState = state.subtitleState.copy(setting = setting))
    }
}
