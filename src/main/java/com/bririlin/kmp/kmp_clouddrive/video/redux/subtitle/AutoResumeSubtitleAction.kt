/*
 * Restores the AI subtitle last chosen for a video, but only when the player item's AI check data
 * lists supported languages. tryResumeAISubtitle asks the subtitle repository's AI controller to
 * resolve the current subtitle state. It then builds a SubtitleInfo with show type replay_auto and
 * writes it into the subtitle state through SubtitleStateReducer dispatches. A ready result gets
 * languages, tips, a file name and an AI subtitle type. A result that is not ready but has a task
 * id only records the pending selection.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.getAiSubtitleName
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TalteTiaInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.AiSubtitleType
import com.bririlin.kmp.kmp_clouddrive.video.redux.CloudPlayerItemStore
import logging.AppLogger

/**
 * 自动恢复上次选择的 AI 字幕
 */
class AutoResumeSubtitleAction : Middleware<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        throw NullPointerException()
    }

    companion object {
        /**
         * 尝试从字幕状态恢复 AI 字幕
         */
        suspend fun tryResumeAISubtitle(
            action: AutoResumeSubtitleAction,
            store: Store<CloudPlayerItemState>,
            videoContext: PlayerStats,
        ) {
            val subtitleState = store.state.value.subtitleState
            val checkData = subtitleState.subtitleCheckAIData
            // The store must be a CloudPlayerItemStore; any other Store implementation fails this
            // cast with ClassCastException.
            val repository = (store as CloudPlayerItemStore).subtitleRepository
            val aiController = repository.aiController

            // Nothing is resumed when there is no AI check data, when its supported language list
            // is null, or when that list is empty.
            val checkAIData = checkData ?: return
            val languageList = checkAIData.supportLanguageList ?: return
            if (languageList.isEmpty()) return

            val info = store.state.value.subtitleState.subtitleHistoryData
            AppLogger.info("SubtitleMiddlewareAction", "try resume ai subtitle task=${info?.taskId}")

            val fid = store.state.value.fid
            // The result picks the branch: success builds a ready subtitle, a non-empty task id
            // without success builds a pending one, and anything else leaves the state untouched.
            val aiResult = aiController.resolveSubtitleState(subtitleState, checkAIData, fid)

            if (aiResult.isSuccess) {
                // AI 字幕已就绪
                AppLogger.info("SubtitleMiddlewareAction", "resume ai subtitle success ${aiResult.info.translateLanguage}")

                val subtitleInfo = SubtitleInfo(
                    aiInfo = TalteTiaInfo().apply {
                        taskId = aiResult.taskId
                        sourceLanguage = aiResult.info.sourceLanguage
                        // Equal source and translate languages mean no translation: source en and
                        // translate en store an empty translateLanguage and bilingual 0, while en
                        // to zh keeps zh and the result's bilingual flag.
                        translateLanguage = if (aiResult.info.sourceLanguage == aiResult.info.translateLanguage) {
                            ""
                        } else {
                            aiResult.info.translateLanguage
                        }
                        showType = "replay_auto"
                        bilingual = if (aiResult.info.sourceLanguage == aiResult.info.translateLanguage) {
                            0
                        } else {
                            aiResult.isBilingual
                        }
                    },
                    subtitleType = 4,
                ).apply {
                    loadStartTime = Clock2.getInstance().now()

                    val tips: String = if (aiResult.info.sourceLanguage == aiResult.info.translateLanguage) {
                        "自动加载上次选择的AI字幕"
                    } else {
                        "自动加载上次选择的AI翻译字幕"
                    }

                    // The local tips text is attached only when the resolver returned non-empty
                    // tips; otherwise a status of 1 posts the generating tip as a one-off effect
                    // instead.
                    if (!aiResult.tips.isNullOrEmpty()) {
                        aiInfo!!.loadTips = tips
                    } else if (aiResult.info.status == 1) {
                        store.postEffect(ShowSubtitleLoadStatusTipsEvent("AI字幕生成中"))
                    }
                }

                // 更新字幕状态
                store.dispatch(
                    SubtitleStateReducer(
                        store.state.value.subtitleState.copy(
                            originLanguage = subtitleInfo.aiInfo!!.sourceLanguage,
                            translateLanguage = subtitleInfo.aiInfo!!.translateLanguage,
                            selectedSubtitleInfo = subtitleInfo,
                            isSelectedSubtitleInfoApplied = true,
                        )
                    )
                )

                // The file name is derived from the subtitle state as it stands after the dispatch
                // above, so it reflects the new origin language, translate language and selection.
                subtitleInfo.fileName = store.state.value.subtitleState.getAiSubtitleName()
                val currentState = store.state.value.subtitleState
                // Compares the selected task id with the state's transfer and translate task ids;
                // matching neither gives TYPE_UNKNOWN.
                subtitleInfo.aiInfo!!.aiSubtitleType = when (
                    currentState.selectedSubtitleInfo?.aiInfo?.taskId
                ) {
                    currentState.transferTaskId -> AiSubtitleType.TYPE_SOURCE
                    currentState.translateTaskId -> AiSubtitleType.TYPE_TRANSLATE
                    else -> AiSubtitleType.TYPE_UNKNOWN
                }

                // subtitleInfo was changed after it was first stored, so it is dispatched again to
                // publish the file name and AI subtitle type.
                store.dispatch(
                    SubtitleStateReducer(
                        store.state.value.subtitleState.copy(selectedSubtitleInfo = subtitleInfo)
                    )
                )
            } else if (aiResult.taskId.isNotEmpty()) {
                // AI 字幕未就绪
                val currentState = store.state.value.subtitleState
                // Unlike the ready branch, the source language comes from the state's
                // aiSourceLanguage, empty when null. translateLanguage is kept even when it equals
                // the source, and no tips, file name or applied flag are set.
                val subtitleInfo = SubtitleInfo(
                    aiInfo = TalteTiaInfo().apply {
                        taskId = aiResult.taskId
                        sourceLanguage = currentState.aiSourceLanguage ?: ""
                        translateLanguage = aiResult.info.translateLanguage
                        showType = "replay_auto"
                        bilingual = if (aiResult.info.sourceLanguage == aiResult.info.translateLanguage) {
                            0
                        } else {
                            aiResult.isBilingual
                        }
                    },
                    subtitleType = 4,
                ).apply {
                    loadStartTime = Clock2.getInstance().now()
                }

                // Only selectedSubtitleInfo changes here; isSelectedSubtitleInfoApplied keeps its
                // previous value.
                store.dispatch(
                    SubtitleStateReducer(
                        store.state.value.subtitleState.copy(
                            selectedSubtitleInfo = subtitleInfo,
                        )
                    )
                )
            }
        }
    }
}
