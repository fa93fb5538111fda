/*
 * Tracks how long subtitles are shown. A start stamps the subtitle with the current time. A stop
 * adds the elapsed time to counters kept on the item's subtitle state: overall, per subtitle type,
 * AI, and AI per source language. It also collects the AI languages used.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.AiSubtitleUseStat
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
        // The same wall-clock reading serves as the start point or the end point.
        val now = System.currentTimeMillis()
        if (start) {
            // The stamp is stored on the `SubtitleInfo` object itself, not in the state.
            info.startUseTime = now
            return
        }
        val begin = info.startUseTime
        // A value of zero or less means timing never started, or was already settled.
        if (begin <= 0L) return
        // Reset before counting, so a second stop without a new start adds nothing.
        info.startUseTime = 0L
        // For example, a start at 1000 and a stop at 4000 give an elapsed time of 3000.
        val elapsed = now - begin
        // A clock that did not move forward, or moved backward, adds nothing.
        if (elapsed <= 0L) return
        val subtitleState = state.subtitleState
        // The counters are changed in place on the state object passed in.
        subtitleState.subtitleUseTime += elapsed
        // The type codes match the labels in `getSubtitleLabel`. Type 4 (ai) has no bucket here
        // and is counted only through `isAI`.
        when (info.subtitleType) {
            1 -> subtitleState.inlineSubtitleUseTime += elapsed
            3 -> subtitleState.externalSubtitleUseTime += elapsed
            5 -> subtitleState.realtimeSubtitleUseTime += elapsed
        }
        if (info.isAI) {
            subtitleState.aiSubtitleUseTime += elapsed
            // The subtitle's own source language is preferred. The state's language is the
            // fallback when it is missing or empty.
            val lang = info.aiInfo?.sourceLanguage?.takeIf { it.isNotEmpty() }
                ?: subtitleState.getAiSourceLange()
            // Time is not counted per language when no language is known.
            if (lang.isNotEmpty()) {
                val map = subtitleState.aiSubtitleSourceLangUseTimeMap
                // The first use of a language starts its total from 0.
                map[lang] = (map[lang] ?: 0L) + elapsed
            }
            // Languages are recorded on every settled segment, even when `lang` is empty, for the
            // sake of the translate language.
            recordAiLanguages(info, lang, subtitleState.aiSubtitleUseStat)
        }
    }

    /**
     * 记录 AI 字幕的语言：识别语言计入 source，翻译语言计入 trans；展示的是译文
     * （双语时原文与译文都展示），没有翻译时展示原文。
     */
    private fun recordAiLanguages(info: SubtitleInfo, sourceLang: String, stat: AiSubtitleUseStat) {
        // Empty when there is no AI info.
        val transLang = info.aiInfo?.translateLanguage.orEmpty()
        if (sourceLang.isNotEmpty()) {
            // The stat's language entries are only ever added to here.
            stat.sourceLanSet.add(sourceLang)
        }
        if (transLang.isNotEmpty()) {
            stat.transLanSet.add(transLang)
            // When there is a translation, the translated language is the one shown.
            stat.showLanSet.add(transLang)
            if (info.aiInfo?.bilingual == 1 && sourceLang.isNotEmpty()) {
                // Bilingual 1 shows the source language as well.
                stat.showLanSet.add(sourceLang)
            }
        } else if (sourceLang.isNotEmpty()) {
            // With no translation, the source language is the one shown.
            stat.showLanSet.add(sourceLang)
        }
    }

    /** 当前字幕的类型标签：inline / external / ai / realtime，没有字幕时为 none */
    @JvmStatic
    fun getSubtitleLabel(state: CloudPlayerItemState): String =
        when (state.subtitleState.curSubtitleInfo?.subtitleType) {
            // Labels for type codes. Any other code, or no current subtitle, gives "none".
            1 -> "inline"
            3 -> "external"
            4 -> "ai"
            5 -> "realtime"
            else -> "none"
        }
}
