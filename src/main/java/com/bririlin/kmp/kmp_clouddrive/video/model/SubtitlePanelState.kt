/*
 * An immutable snapshot of the subtitle panel. Its static helpers split the normal list by
 * subtitleType into inline entries (1) and external entries (3).
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.AiSubtitleInfo

/**
 * 字幕面板状态：全部普通字幕（内嵌 subtitleType 1、外挂 3）、展示用的外挂字幕列表、AI 字幕选项，
 * 是否展示字幕与内嵌字幕，aiTransferStatus 取 [AISubtitleGenerateStatus.status]。
 */
data class SubtitlePanelState(
    val normalSubtitleInfoList: List<SubtitleInfo> = emptyList(),
    val displayExternalSubtitleInfoList: List<SubtitleInfo> = emptyList(),
    val aiSubtitleInfoList: List<AiSubtitleInfo> = emptyList(),
    val showSubtitleEnable: Boolean = true,
    val showInlineSubtitle: Boolean = true,
    val aiTransferStatus: Int = AISubtitleGenerateStatus.NONE.status,
) {
    companion object {
        /**
         * Same as the no-argument constructor, for Java callers.
         */
        @JvmStatic
        fun default(): SubtitlePanelState = SubtitlePanelState()

        /** 内嵌字幕 */
        @JvmStatic
        fun getInlineSubtitleList(state: SubtitlePanelState): List<SubtitleInfo> =
            state.normalSubtitleInfoList.filter { it.subtitleType == 1 }

        /** 外挂字幕：优先展示列表，否则取普通字幕中的外挂项 */
        @JvmStatic
        fun getExternalSubtitleList(state: SubtitlePanelState): List<SubtitleInfo> =
            state.displayExternalSubtitleInfoList.ifEmpty {
                // An empty display list falls back to filtering the normal list. So an empty
                // display list cannot hide external entries that the normal list still holds.
                state.normalSubtitleInfoList.filter { it.subtitleType == 3 }
            }
    }
}
