/*
 * Sets the text alpha of the page's subtitle style. It saves the value in `SubtitleSettings` and
 * copies it into the page state.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import subtitle.SubtitleSettings

/** 更新字幕样式的透明度 */
class UpdateSubtitleAlpha(private val alpha: Float) : Reducer<CloudPlayerPageState> {
    /**
     * The global settings store is written each time this reducer runs.
     */
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        // No range check is made: the alpha is stored as given.
        SubtitleSettings.instance.setTextAlpha(alpha)
        val setting = state.subtitleState.setting.copy(textAlpha = alpha)
        // Only `textAlpha` in the style changes.
        return state.copy(subtitleState = state.subtitleState.copy(setting = setting))
    }
}
