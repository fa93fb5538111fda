/*
 * Rebuilds the panel's AI subtitle list for the last known source language and, when the caller's
 * language differs from it, clears the stored AI source language.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.utils.AiSubtitleInfoBuilder
import logging.LogLevel2
import logging.Logger2

/**
 * 回退到最后一次AI字幕
 */
class RollbackAiSubtitleAction(
   private val sourceLang: String,
) : Middleware<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {

        // The stored aiSourceLanguage is used when non-empty, else the check data's
        // defaultLanguage, else an empty string; null check data also falls through to the empty
        // string.
        val lastSourceLang = store.stateFlow.value.subtitleState.run {
            aiSubtitleState.aiSourceLanguage.takeIf { !it.isNullOrEmpty() }
                ?: subtitleCheckAIData?.defaultLanguage ?: ""
        }

        val aiSubtitleInfoList =
            AiSubtitleInfoBuilder.buildAiSubtitleInfoList(lastSourceLang)

        store.dispatch(
            SetSubtitlePanelReducer(
                subtitlePanelState = store.stateFlow.value.subtitleState.panelState.copy(aiSubtitleInfoList = aiSubtitleInfoList)
            )
        )

        Logger2.debug(
            LogLevel2.TAG_SUBTITLE,
            "NewSubtitleMiddlewareAction",
            "RollbackToLastAiSubtitle, sourceLang:${sourceLang}, lastSourceLang:${lastSourceLang}"
        )
        // For example, with stored aiSourceLanguage ja and sourceLang en, the list is built for ja
        // and then aiSourceLanguage is cleared; an empty sourceLang or one equal to ja leaves it
        // unchanged.
        if (sourceLang.isNotEmpty()
            && sourceLang != lastSourceLang
        ) {
            store.dispatch(
                SetAiSubtitleStateReducer(
                    aiSubtitleState = store.stateFlow.value.subtitleState.aiSubtitleState.copy(aiSourceLanguage = "")
                )
            )
        }
    }
}
