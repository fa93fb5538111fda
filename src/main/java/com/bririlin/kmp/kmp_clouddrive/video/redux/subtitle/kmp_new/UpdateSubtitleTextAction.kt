/*
 * A reducer on the player item state, not the page state, that swaps in the shown subtitle text
 * and keeps the rest of the subtitle state.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState


/** 更新当前显示的字幕文本 */
class UpdateSubtitleTextAction(private val text: String) : Reducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState =
        state.copy(subtitleState = state.subtitleState.copy(subtitleText = text))
}
