/*
 * Selects an AI translation subtitle. It first stores the source and translate languages in the
 * item state, then selects an AI subtitle of type `TYPE_TRANSLATE`. Bilingual 1 means a
 * two-language display.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.AiSubtitleType

/** 选择 AI 翻译字幕：记下识别与翻译语言，再按翻译类型选中 AI 字幕（bilingual 为 1 时双语） */
class SelectAITranslateSubtitle(
    private val context: PlayerStats,
    private val source: String,
    private val translate: String,
    private val bilingual: Int,
    private val aiSubtitleText: String,
) : Middleware<CloudPlayerItemState> {
    /**
     * The two dispatches are awaited in order.
     */
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        // The languages are set first, so the selection that follows runs on state that already
        // holds them.
        store.dispatchSuspend(SetAISubtitleLanguage(source, translate))
        // The same languages and bilingual value are passed on, together with the success tip text
        // and the subtitle's display text.
        store.dispatchSuspend(
            SelectAISubtitle(
                context, source, translate, bilingual,
                "AI字幕加载成功", aiSubtitleText, AiSubtitleType.TYPE_TRANSLATE,
            )
        )
    }
}
