/*
 * Applies a subtitle inherited through pendingState.subtitleInherit, choosing the path by
 * subtitleType. Type 1 looks up an inline subtitle by index in the panel, 4 looks up a matching AI
 * subtitle if the AI check data allows it, and 5 resumes a realtime subtitle from its stored
 * config. Each successful branch first marks hasAutoResumeSubtitle via markSubtitleReady, then
 * dispatches what applies the subtitle. The outcome is logged and PendingStateItemReducer is
 * dispatched whether or not anything was applied; only a missing inherit item or subtitle returns
 * before that.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.SubtitleStateReducer
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitlePanelState
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.AiSubtitleType
import com.bririlin.kmp.kmp_clouddrive.video.realtime_subtitle.redux.RealtimeSubtitleAction
import logging.LogLevel2
import logging.Logger2
import app.player.reducers.PendingStateItemReducer

/**
 * 应用继承自游客态的字幕
 */
class ApplyPendingSubtitleInheritAction(
    private val context: PlayerStats
) : Middleware<CloudPlayerItemState> {

    /**
     * Copies the subtitleState current at call time and only sets hasAutoResumeSubtitle to true,
     * leaving the other fields as they are.
     */
    private fun Store<CloudPlayerItemState>.markSubtitleReady() {
        dispatch(SubtitleStateReducer(subtitleState = stateFlow.value.subtitleState.copy(hasAutoResumeSubtitle = true)))
    }

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val item = store.stateFlow.value.pendingState.subtitleInherit ?: return
        val pendingSubtitle = item.subtitle ?: return

        // applied is true only when a branch found something to apply and dispatched it; types
        // other than 1, 4 and 5 give false.
        val applied = when (pendingSubtitle.subtitleType) {
            // 内嵌字幕
            1 -> {
                val matched = SubtitlePanelState.getInlineSubtitleList(
                    store.stateFlow.value.subtitleState.panelState
                ).find { it.index == pendingSubtitle.inlineSubtitleIndex }
                // With no inline subtitle at that index, nothing is dispatched and the branch
                // yields false.
                if (matched != null) {
                    store.markSubtitleReady()
                    store.dispatch(
                        SubtitleApplyMiddleware(
                            context = context,
                            subtitleInfo = matched.copy(ready = true)
                        )
                    )
                    true
                } else false
            }

            // AI 字幕
            4 -> {
                val currentState = store.stateFlow.value
                val aiCheckData = currentState.subtitleState.subtitleCheckAIData
                
                // All four checks must pass; the first also rules out null check data, so later
                // fields are read on a non-null value, and a null supportLanguageList fails the
                // last check.
                if (aiCheckData?.supportSubtitle == true 
                    && aiCheckData.supportAutoSubTitle 
                    && pendingSubtitle.sourceLanguage.isNotBlank()
                    && aiCheckData.supportLanguageList?.contains(pendingSubtitle.sourceLanguage) == true
                ) {
                    // Any aiSubtitleType other than the translate value is treated as a source
                    // subtitle.
                    val isTranslate = pendingSubtitle.aiSubtitleType == AiSubtitleType.TYPE_TRANSLATE.value
                    val type = if (isTranslate) AiSubtitleType.TYPE_TRANSLATE else AiSubtitleType.TYPE_SOURCE

                    // The first matching panel entry wins. For example, a pending translate
                    // subtitle with source en, translate zh and bilingual 1 matches only a
                    // translate entry with those three values, and an en/zh entry with bilingual 0
                    // is passed over. A source subtitle only needs type and source to match.
                    val matchedSubtitle = currentState.subtitleState.panelState.aiSubtitleInfoList
                        .firstOrNull { subtitle ->
                            subtitle.aiSubTitleType == type &&
                            subtitle.source == pendingSubtitle.sourceLanguage &&
                            (if (type == AiSubtitleType.TYPE_TRANSLATE) {
                                subtitle.translate == pendingSubtitle.translateLanguage &&
                                subtitle.bilingual == pendingSubtitle.bilingual
                            } else {
                                true
                            })
                        }

                    if (matchedSubtitle != null) {
                        store.markSubtitleReady()
                        // The match has the type that was searched for, so translate subtitles go
                        // to ApplyAiTranslationSubtitleAction and source subtitles to
                        // SelectAISubtitle with an empty translate language and bilingual 0.
                        when (matchedSubtitle.aiSubTitleType) {
                            AiSubtitleType.TYPE_TRANSLATE -> {
                                store.dispatch(
                                    ApplyAiTranslationSubtitleAction(
                                        context = context,
                                        source = matchedSubtitle.source,
                                        translate = matchedSubtitle.translate,
                                        bilingual = matchedSubtitle.bilingual,
                                        subtitleName = matchedSubtitle.aiSubtitleText
                                    )
                                )
                                true
                            }
                            else -> {
                                store.dispatch(
                                    SelectAISubtitle(
                                        context = context,
                                        source = matchedSubtitle.source,
                                        translate = "",
                                        bilingual = 0,
                                        loadTip = "AI字幕加载成功",
                                        subtitleName = matchedSubtitle.aiSubtitleText,
                                        aiSubTitleType = AiSubtitleType.TYPE_SOURCE
                                    )
                                )
                                true
                            }
                        }
                    } else false
                } else false
            }

            // 实时字幕
            5 -> {
                val config = pendingSubtitle.realtimeConfig
                // A realtime subtitle without a stored config is not resumed, and the branch
                // yields false without marking the subtitle ready.
                if (config != null) {
                    store.markSubtitleReady()
                    store.dispatch(RealtimeSubtitleAction.ResumeIfEnabled(config))
                    true
                } else false
            }

            else -> false
        }
        Logger2.info(
            LogLevel2.TAG_SUBTITLE,
            "NewSubtitleMiddlewareAction",
            "ApplyGuestPendingSubtitleInherit 应用继承自客态的字幕 $applied"
        )
        // pendingState.item is read after the branch's dispatches, from the state as it stands at
        // this point.
        store.dispatch(PendingStateItemReducer(store.stateFlow.value.pendingState.item))
    }
}
