/*
 * Returns a fresh item state whose subtitle state is a copy with the same values, so observers
 * receive a new object. Before that, the current subtitle, if one is set, is reported to the usage
 * tracker.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.SubtitleUsageTracker

/**
 * @description 复制一份字幕状态，只是为了刷新UI
 */
class ClearSubtitleReducer : Reducer<CloudPlayerItemState> {
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        val s = (state as CloudPlayerItemState)
        // 统计字幕使用量
        s.subtitleState.curSubtitleInfo?.let { curSubtitleInfo -> 
            SubtitleUsageTracker.recordUsage(curSubtitleInfo, s, false)
        }
        return s.copy(subtitleState = s.subtitleState.copy())
    }
}
