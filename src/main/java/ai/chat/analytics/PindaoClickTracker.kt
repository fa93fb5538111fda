/*
 * Builds the click event for the pindao button on the AI chat history page, merges the shared
 * extras with the button text, and passes both to StatTracker's tracker.
 */
package ai.chat.analytics

import bridge.StatTracker
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil

object PindaoClickTracker {

    /**
     * pindao_button 按钮点击
     * - opr: history_top_pindao_click
     * - spm: a2s0k.ai_chat.history.pindao_button
     */
    fun reportButtonClick(buttonText: String) {
        val event = StatEvent.of(
            PAGE,
            "history_top_pindao_click",
            StrUtil.concat4(SPM_PREFIX, SPM_PAGE, SPM_SUB_PAGE, SPM_ID_BUTTON),
            STATS_TAG
        )
        // 合并公共参数后加入 button_text
        val params = LinkedHashMap<String, String>().apply {
            // Extras are copied first, so the button_text put next replaces any extras entry with
            // the same key; LinkedHashMap keeps insertion order.
            putAll(extras)
            put(KEY_BUTTON_TEXT, buttonText)
        }
        StatTracker.instance.tracker().track(event, params)
    }
    private const val PAGE = "page_clouddrive_ai_chat"
    private const val SPM_PREFIX = "a2s0k"
    private const val SPM_PAGE = "ai_chat"
    private const val SPM_SUB_PAGE = "history"
    private const val SPM_ID_BUTTON = "pindao_button"
    private const val STATS_TAG = "quark_chat"

    private const val KEY_BUTTON_TEXT = "button_text"

    /**
     * Shared by every report and merged into each event's parameters.
     */
    private var extras: MutableMap<String, String> = mutableMapOf()
}
