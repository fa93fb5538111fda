/*
 * Reducer that sets only showSubtitleEnable in the subtitle panel state and copies every other
 * field.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/** 打开或关闭当前视频的字幕显示 */
class ItemSubtitleSwitchAction(private val enabled: Boolean) : Reducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        val panel = state.subtitleState.panelState.copy(showSubtitleEnable = enabled)
        // The nested copies keep the rest of subtitleState and of the item state as they were.
        return state.copy(subtitleState = state.subtitleState.copy(panelState = panel))
    }
}
