/*
 * After a subtitle is handed to the player, checks whether its content holds cues and reports the
 * outcome. An invalid subtitle resets the item's subtitle tracking, reports a failed load, shows a
 * tip and logs an error. A valid one reports the switch and the subtitle fid to the stats tracker,
 * but only when the item itself has an fid.
 */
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
import subtitles.SubtitleFileService
import java.io.File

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
        if (!checkSubtitleContentIsValid()) {
            ItemStatsTracker.resetSubtitle(state.value.fid)
            val errMsg = "字幕内容过长"
            KmpVideoUtStatHelper.reportSubtitleLoad(context, subtitle, false, errMsg)
            store.postEffect(ShowSubtitleLoadStatusTipsEvent(errMsg))
            Logger2.error(LogLevel2.DEFAULT, "NewSubtitleMiddlewareAction", "set apollo subtitle fail ${state.value.fid}")
        } else {
            state.value.fid?.let { fid ->
                ItemStatsTracker.reportSubtitleSwitch(fid, subtitle.fid, filePath)
                // A null subtitle fid is reported as an empty string here, while
                // reportSubtitleSwitch above receives it unchanged.
                ItemStatsTracker.reportSubtitleFid(subtitle.fid.orEmpty(), filePath)
            }
        }
    }

    /**
     * Whether the subtitle handed to the player holds cues. A web address is opened by the player
     * itself; a file's text must hold at least one cue (an SRT/VTT time line or an ASS dialogue
     * line).
     */
    private fun checkSubtitleContentIsValid(): Boolean {
        val lower = filePath.lowercase()
        if (lower.startsWith("http://") || lower.startsWith("https://")) return true
        // Any exception while reading yields empty text, which holds no cue line, so the check
        // then fails.
        val content = try {
            val file = File(filePath.removePrefix("file://"))
            if (file.isFile) file.readText() else SubtitleFileService.readContent(subtitle)
        } catch (e: Exception) {
            ""
        }
        // Example: the line "00:00:01,000 --> 00:00:02,000" or "  Dialogue: 0,..." passes, while
        // empty text fails because its single empty line matches neither test.
        return content.lineSequence().any { it.contains("-->") || it.trimStart().startsWith("Dialogue:") }
    }
}
