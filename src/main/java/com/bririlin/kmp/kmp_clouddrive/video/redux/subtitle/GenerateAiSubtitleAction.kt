/*
 * Middleware that records the chosen languages with SubtitleLanguageReducer, then dispatches
 * LoadAiSubtitleAction with a fixed loading tip and the given subtitle name.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.AiSubtitleType

/**
 * 生成 AI 字幕：记下识别与翻译语言，再按原文（翻译语言为空）或翻译类型加载 AI 字幕。
 * bilingual 为 1 时生成双语字幕，subtitleText 为字幕名称。
 */
class GenerateAiSubtitleAction(
    private val context: PlayerStats,
    private val sourceLanguage: String,
    private val translateLanguage: String,
    private val bilingual: Int,
    private val subtitleText: String,
) : Middleware<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // Dispatched before the load, so the languages are recorded ahead of it.
        store.dispatchSuspend(SubtitleLanguageReducer(sourceLanguage, translateLanguage))
        // An empty translateLanguage means source subtitles, for example en with no target; any
        // non-empty target, such as zh, means translation.
        val type = if (translateLanguage.isEmpty()) AiSubtitleType.TYPE_SOURCE else AiSubtitleType.TYPE_TRANSLATE
        store.dispatchSuspend(
            LoadAiSubtitleAction(
                context, sourceLanguage, translateLanguage, bilingual,
                "AI字幕生成中", subtitleText, type,
            )
        )
    }
}
