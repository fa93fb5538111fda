/*
 * Switches subtitle display on or off for one item. Before the switch is dispatched, it starts or
 * settles the current subtitle's usage time.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.ItemSubtitleSwitchAction

/**
 * 字幕开关：打开或关闭当前视频的字幕显示；关闭时结算当前字幕的显示时长。
 * context 为开关所在页面的统计信息。
 */
class ToolPanelCallback(
    private val context: PlayerStats?,
    private val enabled: Boolean,
) : Middleware<CloudPlayerItemState> {
    /**
     * The state is read once, before anything is dispatched.
     */
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val state = store.currentState()
        val current = state.subtitleState.curSubtitleInfo
        // Without a current subtitle there is no timing to update.
        if (current != null) {
            // Turning on starts timing. Turning off adds the time since the last start to the
            // counters.
            SubtitleUsageTracker.recordUsage(current, state, enabled)
        }
        // Runs after the timing update, so the time is taken from the state as it was before the
        // switch.
        store.dispatchSuspend(ItemSubtitleSwitchAction(enabled))
    }
}
