package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.BaseMiddleware
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.ShowSubtitleLoadStatusTipsEvent
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import logging.LogLevel2
import logging.Logger2
import stats.ItemStatsTracker

/**
 * 字幕加载 Middleware
 * 处理字幕加载后的 Apollo 设置等副作用
 */
class SubtitleLoadMiddleware(
    private val context: PlayerStats,
    private val subtitle: SubtitleInfo,
    private val filePath: String
) : BaseMiddleware() {
    
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val state = store.stateFlow
        // When the content check fails, this item's subtitle stats are reset, a failure with the
        // too-long message is reported, and a tip is shown.
        if (!checkSubtitleContentIsValid()) {
            ItemStatsTracker.resetSubtitle(state.value.fid)
            val errMsg = "字幕内容过长"
            KmpVideoUtStatHelper.reportSubtitleLoad(context, subtitle, false, errMsg)
            store.postEffect(ShowSubtitleLoadStatusTipsEvent(errMsg))
            Logger2.error(LogLevel2.DEFAULT, "NewSubtitleMiddlewareAction", "set apollo subtitle fail ${state.value.fid}")
        } else {
            // Switch stats are reported only when the item has a fid; the second report sends a
            // null subtitle fid as an empty string.
            state.value.fid?.let { fid ->
                ItemStatsTracker.reportSubtitleSwitch(fid, subtitle.fid, filePath)
                ItemStatsTracker.reportSubtitleFid(subtitle.fid.orEmpty(), filePath)
            }
        }
    }
}
