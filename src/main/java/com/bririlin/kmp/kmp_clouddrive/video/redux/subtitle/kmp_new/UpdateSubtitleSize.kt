/*
 * A reducer that writes a new subtitle text size to the shared SubtitleSettings instance and into
 * a copied page state. Only textSize changes, and other setting fields carry over.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import subtitle.SubtitleSettings

/** 更新字幕样式的字号 */
class UpdateSubtitleSize(private val size: Int) : Reducer<CloudPlayerPageState> {
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        SubtitleSettings.instance.setTextSize(size)
        val setting = state.subtitleState.setting.copy(textSize = size)
        return state.copy(subtitleState = state.subtitleState.copy(setting = setting))
    }
}
