/*
 * Restores the default subtitle style on the page and clears the saved settings of video `fid` in
 * `SubtitleSettings`.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import subtitle.SubtitleSettings

/** 恢复默认字幕样式，并清除视频 fid 的字幕延时 */
class ResetSubtitleSetting(private val fid: String) : Reducer<CloudPlayerPageState> {
    /**
     * The reducer also changes the global `SubtitleSettings` store, so each run of it has that
     * effect too.
     */
    override fun reducer(state: CloudPlayerPageState): CloudPlayerPageState {
        // The saved values for `fid` are reset before the default style is created.
        SubtitleSettings.instance.resetSetting(fid)
        val setting = SubtitleSettings.instance.createDefaultSetting()
        // The page's style is replaced as a whole by the default.
        return state.copy(subtitleState = state.subtitleState.copy(setting = setting))
    }
}
