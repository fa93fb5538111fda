/*
 * Opens or closes the item's subtitle settings panel. It makes the same change as
 * `ShowSubtitleSettingAction`.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState


/** 更新字幕设置面板是否展开 */
class SetSettingPanelVisible(private val visible: Boolean) : Reducer<CloudPlayerItemState> {
    /**
     * Only `settingMode` changes. Every other subtitle field is copied over unchanged.
     */
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState =
        state.copy(subtitleState = state.subtitleState.copy(settingMode = visible))
}
