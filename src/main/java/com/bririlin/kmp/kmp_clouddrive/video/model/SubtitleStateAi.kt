/*
 * Derives AI subtitle names and report values from SubtitleState. Each function has a plain form
 * and an extension form. Both compile to the same static signature, so @JvmName keeps them apart
 * on the JVM.
 */
@file:JvmName("SubtitleStateAi")

package com.bririlin.kmp.kmp_clouddrive.video.model

import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.AiSubtitleLangConfigHolder
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.TalteTiaCheckData

/*
 * 从字幕状态读取 AI 字幕的语言、名称与生成状态。
 */

/**
 * AI 字幕的识别语言：已加载字幕的语言，其次是检查接口选中/默认的语言，再其次是旧状态里的语言。
 */
val SubtitleState.aiSourceLange: String?
    @JvmName("aiSourceLangeOf") get() = aiSubtitleState.sourceLanguage?.takeIf { it.isNotEmpty() }
        ?: aiSubtitleState.transcriptSelectedLang?.takeIf { it.isNotEmpty() }
        ?: subtitleCheckAIData?.language?.takeIf { it.isNotEmpty() }
        ?: subtitleCheckAIData?.defaultLanguage?.takeIf { it.isNotEmpty() }
        ?: aiSourceLanguage

/** AI 字幕的识别语言，没有时为空串 */
fun getAiSourceLange(state: SubtitleState): String = state.aiSourceLange.orEmpty()

/**
 * Renamed because this receiver form compiles to the same static signature as
 * getAiSourceLange(state).
 */
@JvmName("getAiSourceLangeExt")
fun SubtitleState.getAiSourceLange(): String = getAiSourceLange(this)

/** AI 字幕的文件名：原文为“某语言字幕”，翻译为译文语言字幕，双语为“某中双语字幕” */
fun getAiSubtitleName(state: SubtitleState): String {
    val source = getAiSourceLange(state)
    val translate = state.aiSubtitleState.translateLanguage.orEmpty()
    // Chooses the lookup type: 0 when there is no translation or it equals the source, 2 when
    // bilingual is 1, otherwise 1. For example, source en with translate zh and bilingual 0 gives
    // 1.
    val langType = when {
        translate.isEmpty() || translate == source -> 0
        state.aiSubtitleState.bilingual == 1 -> 2
        else -> 1
    }
    // Falls back to the fixed label when the holder has no text for this language combination.
    return AiSubtitleLangConfigHolder.lookupAiSubtitleText(source, translate, langType, "DRIVE_V2")
        ?: "AI字幕"
}

@JvmName("getAiSubtitleNameExt")
fun SubtitleState.getAiSubtitleName(): String = getAiSubtitleName(this)

/** AI 字幕生成状态的上报值：none / generating / success / fail */
fun SubtitleState.getAiSubtitleStatus(): String = when (panelState.aiTransferStatus) {
    // When no transfer status is active, a current subtitle of type 4 still reports success.
    AISubtitleGenerateStatus.TRANSFERING.status -> "generating"
    AISubtitleGenerateStatus.SUCCESS.status -> "success"
    AISubtitleGenerateStatus.FAIL.status -> "fail"
    else -> if (curSubtitleInfo?.subtitleType == 4) "success" else "none"
}
