/*
 * A reducer that writes a new subtitle position to the shared SubtitleSettings instance and into a
 * copied page state. Only textPosition changes, and the rest of the subtitle state carries over.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import subtitle.SubtitleSettings

/** 更新字幕样式的位置（距底部的比例） */
class UpdateSubtitlePosition(private val position: Float) : Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        SubtitleSettings.instance.setTextPosition(position)
        val setting = state.subtitleState.setting.copy(textPosition = position)
        return state.copy(subtitleState = state.subtitleState.copy(setting = setting))
    }
}
