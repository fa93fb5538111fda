/*
 * Applies the result of an AI subtitle generation to the player item store. On success with
 * non-empty content and a pending AI entry, it sends the subtitle text to the player as a JSON
 * option. When a source language is given, it also records the language, model and correction in
 * the AI subtitle state. On failure it clears the subtitle, dispatches a rollback and posts a tip.
 * The pending subtitle info is read once at the start, and that snapshot is what the final stat
 * report receives.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.ShowSubtitleLoadStatusTipsEvent
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerGlobalSettings
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import logging.LogLevel2
import logging.Logger2
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * AI 字幕生成结果 Action
 * 处理 AI 字幕生成成功/失败后的 UI 更新
 */
class AiSubtitleGenerateAction(
    private val success: Boolean,
    private val subtitleContent: String?,
    private val vendor: String,
    private val context: PlayerStats,
    private val sourceLang: String = "",
    private val errorCode: Int = 0,
    private val errMsg: String = "",
    private val aiModel: String = "",
    private val correction: String = "",
) : Middleware<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val state = store.stateFlow
        val pendingSubtitleInfo = state.value.subtitleState.pendingSubtitleInfo?.copy()
        // A success with null or empty content takes neither branch, so nothing is posted or
        // dispatched, yet the report at the end still runs with success true and an empty message.
        if (success && subtitleContent != null && subtitleContent.isNotEmpty()) {
            Logger2.info(LogLevel2.DEFAULT, "NewSubtitleMiddlewareAction", "handle ai subtitle generate success, current is ai pending=${pendingSubtitleInfo?.aiInfo != null} ")  
            // Returning here also skips the stat report at the end, so a success without a pending
            // AI entry is never reported.
            if (pendingSubtitleInfo?.aiInfo == null) {
                return
            }
            try {
                val json = buildJsonObject {
                    put("subtitle_id", pendingSubtitleInfo.aiInfo!!.uniqueId)
                    put("subtitle_context", pendingSubtitleInfo.aiInfo!!.uniqueId)
                    // The formula key is added only when the global setting is on; otherwise the
                    // key is absent from the JSON rather than set to another value.
                    if (PlayerGlobalSettings.isSubtitleFormulaEnabled()) {
                        put("subtitle_preserve_formula", "1")
                    }
                    put("subtitle_content", subtitleContent)
                    put("subtitle_source", "offline_asr")
                }
                store.postEffect(
                    PlayerIntent.SetApolloOption(
                        key = "rw.instance.add_subtitle",
                        value = json.toString()
                    )
                )
                // 存储 source_lang 等信息到 AiSubtitleState
                if (sourceLang.isNotEmpty()) {
                    // Reached only for a non-empty sourceLang, so aiModel and correction are
                    // dropped too when sourceLang is empty; other AI state fields are kept through
                    // copy.
                    val prevAiSubtitleState = state.value.subtitleState.aiSubtitleState
                    val aiState = prevAiSubtitleState.copy(sourceLang = sourceLang, aiModel = aiModel, correction = correction)
                    store.dispatch(SetAiSubtitleStateReducer(aiState))
                }
            } catch (e: Exception) {
            }
        } else if (!success) {
            // 失败时清空字幕并回退状态
            store.dispatch(ClearSubtitleReducer())
            store.dispatch(RollbackAiSubtitleAction(sourceLang))
            // The tip carries errMsg as given, so it may be empty here while the report below
            // substitutes the default text.
            store.postEffect(
                ShowSubtitleLoadStatusTipsEvent(errMsg)
            )
        }
        // On success the reported message is empty; on failure errMsg is reported, or a default
        // text when it is empty.
        val errorMsg  = if (success) "" else errMsg.ifEmpty { "ai subtitle load error" }
        KmpVideoUtStatHelper.reportAiSubtitleGenerate(context, pendingSubtitleInfo, success, vendor, errorMsg, errorCode)
    }
}
