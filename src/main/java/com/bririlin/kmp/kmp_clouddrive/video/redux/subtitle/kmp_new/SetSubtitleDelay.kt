/*
 * Sets the subtitle delay of video `fid` in milliseconds. It saves the delay in `SubtitleSettings`
 * and shows it in the item's settings panel.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import subtitle.SubtitleSettings

/** 设置视频 fid 的字幕延时（毫秒）：保存该视频的延时，并更新设置面板 */
class SetSubtitleDelay(private val fid: String, private val delay: Long) : Reducer<CloudPlayerItemState> {
    /**
     * The global settings store is written each time this reducer runs.
     */
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        SubtitleSettings.instance.setDelayTime(fid, delay)
        // For example, a delay of 500 leaves the panel with `delayTime` 500, while every other
        // panel setting is kept.
        val setting = state.subtitleState.settingPanelState.copy(delayTime = delay)
        // Only `settingPanelState` inside the subtitle state is replaced.
        return state.copy(subtitleState = state.subtitleState.copy(settingPanelState = setting))
    }
}
