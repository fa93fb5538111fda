/*
 * Refreshes the subtitle panel after its list changes by re-sorting the external subtitles.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats

/** 字幕列表变化后刷新面板：重新排序外挂字幕 */
class RefreshSubtitlePanel(private val context: PlayerStats) : Middleware<CloudPlayerItemState> {
    /**
     * Holds no state of its own. Each call just forwards the stats.
     */
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // All the sorting is done by `SortExternalSubtitleMiddleware`.
        store.dispatchSuspend(SortExternalSubtitleMiddleware(context))
    }
}
