/*
 * Opens or closes the subtitle settings panel of one play item through its `settingMode` flag.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/** 展开或收起字幕设置面板 */
class ShowSubtitleSettingAction(private val show: Boolean) : Reducer<CloudPlayerItemState> {
    /**
     * Same change as `SetSettingPanelVisible`. Only `settingMode` differs from the old state.
     */
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState =
        state.copy(subtitleState = state.subtitleState.copy(settingMode = show))
}
