/*
 * Replaces the item's subtitle panel state with the given value as a whole.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitlePanelState

/** 更新字幕面板状态 */
class UpdatePanelStateAction(private val panelState: SubtitlePanelState) : Reducer<CloudPlayerItemState> {
    /**
     * Same change as `SetSubtitlePanelReducer`. Every other subtitle field is kept.
     */
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState =
        state.copy(subtitleState = state.subtitleState.copy(panelState = panelState))
}
