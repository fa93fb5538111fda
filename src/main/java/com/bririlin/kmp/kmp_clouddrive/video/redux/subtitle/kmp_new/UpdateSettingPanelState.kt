/*
 * Replaces the item's subtitle settings panel state with the given value as a whole.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo

/** 更新字幕设置面板的设置 */
class UpdateSettingPanelState(private val setting: SubtitleSettingInfo) : Reducer<CloudPlayerItemState> {
    /**
     * `delayTime`, set by `SetSubtitleDelay`, is included in the replaced state, so it takes the
     * value of the given setting.
     */
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState =
        state.copy(subtitleState = state.subtitleState.copy(settingPanelState = setting))
}
