/*
 * Entry points for when a subtitle starts or stops showing. Both hand the call straight to
 * `SubtitleUsageTracker.recordUsage`: true starts timing, false settles the elapsed time.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo

/**
 * 字幕显示的起止：字幕开始显示（选中、恢复播放）时开始计时，停止显示（切走、暂停）时结算，
 * 由 [SubtitleUsageTracker] 统计使用时长。
 */
object SubtitleAutoShowHelper {

    /** show 为 true 表示该字幕开始显示，false 表示不再显示 */
    @JvmStatic
    fun updateAutoShow(info: SubtitleInfo, state: CloudPlayerItemState, show: Boolean) {
        // A second start without a stop in between just moves the start point.
        SubtitleUsageTracker.recordUsage(info, state, show)
    }

    /** 播放与暂停切换时开始或结算当前字幕的显示时长 */
    @JvmStatic
    fun onPlayStatusChanged(subInfo: SubtitleInfo, state: CloudPlayerItemState, isPlaying: Boolean) {
        // Playing starts timing. Pausing adds the time since the last start.
        SubtitleUsageTracker.recordUsage(subInfo, state, isPlaying)
    }
}
