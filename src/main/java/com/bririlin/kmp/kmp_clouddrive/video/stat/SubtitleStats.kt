/*
 * Converts subtitle state into a stat code: "0" for none, "1" for AI subtitles and "2" for
 * realtime subtitles.
 */
package com.bririlin.kmp.kmp_clouddrive.video.stat

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleState

fun UtAISubtitleType.toStatValue(): String {
    return when (this) {
        UtAISubtitleType.None -> "0"
        UtAISubtitleType.AI -> "1"
        UtAISubtitleType.Realtime -> "2"
    }
}

/**
 * 将 SubtitleState 转换为 UtAISubtitleType（用于统计）
 */
fun SubtitleState?.resolveAiSubtitleType(): UtAISubtitleType {
    // A missing subtitle state reports None, which becomes "0".
    if (this == null) return UtAISubtitleType.None
    return when {
        // 实时字幕优先级更高
        realtimeSubtitleState.isEnabled -> UtAISubtitleType.Realtime
        // AI字幕：传统字幕且支持AI字幕
        subtitleCheckAIData?.supportSubtitle == true -> UtAISubtitleType.AI
        else -> UtAISubtitleType.None
    }
}
