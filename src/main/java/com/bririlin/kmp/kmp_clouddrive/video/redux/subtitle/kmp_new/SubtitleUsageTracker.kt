package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.getAiSourceLange

/**
 * 统计字幕使用时长：字幕开始显示时记下起点，停止时把经过的时长累加到字幕状态
 * （全部字幕、AI 字幕，以及 AI 字幕按识别语言的时长）。
 */
object SubtitleUsageTracker {

    /**
     * start 为 true 时记录开始时间；为 false 时结算本段时长，未开始的字幕不结算。
     */
    @JvmStatic
    fun recordUsage(info: SubtitleInfo, state: CloudPlayerItemState, start: Boolean) {
        val now = System.currentTimeMillis()
        if (start) {
            info.startUseTime = now
            return
        }
        val begin = info.startUseTime
        if (begin <= 0L) return
        info.startUseTime = 0L
        val elapsed = now - begin
        if (elapsed <= 0L) return
        val subtitleState = state.subtitleState
        subtitleState.subtitleUseTime += elapsed
        if (info.isAI) {
            subtitleState.aiSubtitleUseTime += elapsed
            val lang = info.aiInfo?.sourceLanguage?.takeIf { it.isNotEmpty() }
                ?: subtitleState.getAiSourceLange()
            if (lang.isNotEmpty()) {
                val map = subtitleState.aiSubtitleSourceLangUseTimeMap
                map[lang] = (map[lang] ?: 0L) + elapsed
            }
        }
    }

    /** 当前字幕的类型标签：inline / external / ai / realtime，没有字幕时为 none */
    @JvmStatic
    fun getSubtitleLabel(state: CloudPlayerItemState): String =
        when (state.subtitleState.curSubtitleInfo?.subtitleType) {
            1 -> "inline"
            3 -> "external"
            4 -> "ai"
            5 -> "realtime"
            else -> "none"
        }
}
