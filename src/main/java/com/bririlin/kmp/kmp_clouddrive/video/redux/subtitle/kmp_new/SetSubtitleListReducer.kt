/*
 * Returns a copy of the item state whose panel subtitle list is replaced wholesale by the given
 * list, with every other panel, subtitle and item field kept.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo

/**
 * 设置字幕列表 Reducer
 */
class SetSubtitleListReducer(private val subtitleList: List<SubtitleInfo>) : Reducer<CloudPlayerItemState> {
    
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        return state.copy(
            subtitleState = state.subtitleState.copy(
                panelState = state.subtitleState.panelState.copy(
                    normalSubtitleInfoList = subtitleList
                )
            )
        )
    }
}
