/*
 * Stores the AI subtitle's source and translate languages in the item's AI state. The translate
 * language is empty for a source-only subtitle.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/** 设置 AI 字幕的识别语言与翻译语言（原文字幕时翻译语言为空） */
class SetAISubtitleLanguage(
    private val source: String,
    private val translate: String,
) : Reducer<CloudPlayerItemState> {
    /**
     * No check is made: empty values are stored as given.
     */
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        // `sourceLanguage` and `sourceLang` both get the same value, so the two fields stay equal
        // after this reducer.
        val ai = state.subtitleState.aiSubtitleState.copy(
            sourceLanguage = source,
            sourceLang = source,
            translateLanguage = translate,
        )
        // Only the AI state inside the subtitle state is replaced.
        return state.copy(subtitleState = state.subtitleState.copy(aiSubtitleState = ai))
    }
}
