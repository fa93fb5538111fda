/*
 * Turns subtitle display on or off for the whole player page by setting a single flag in the
 * page-level subtitle state.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

/** 打开或关闭整个播放页的字幕显示 */
class PageSubtitleSwitchAction(private val enabled: Boolean) : Reducer<CloudPlayerPageState> {
    /**
     * Only `show` changes. All other subtitle fields, including the style setting, are carried
     * over by `copy`.
     */
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState =
        state.copy(subtitleState = state.subtitleState.copy(show = enabled))
}
