/*
 * Sends history-page statistics events through StatTracker. buildEvent gives each event a fixed
 * page, SPM path and category, and every event carries the shared extraParams map. Callers set
 * that map first with either setExtraParams overload, and click tracking then adds its own keys to
 * it.
 */
package com.alrivik.chat_native.history.more

import bridge.StatTracker
import spm.ParamBuilder
import stat.StatEvent

object ChatHistoryTracker {

    /**
     * Every event shares this map. Because trackSessionClick writes into it, its keys remain for
     * later events until the map is replaced.
     */
    private var extraParams: MutableMap<String, String> = mutableMapOf()

    /** Replaces the shared params with a copy of params; entries with a null key or value are left out. */
    @JvmName("setExtraParamsCopy")
    fun setExtraParams(params: Map<String?, String?>) {
        val copy = mutableMapOf<String, String>()
        params.forEach { (key, value) -> if (key != null && value != null) copy[key] = value }
        extraParams = copy
    }

    fun trackBackClick() {
        StatTracker.instance.tracker().track(
            buildEvent("back_button", "history_chat_back_click"),
            extraParams
        )
    }

    /**
     * @param fromPage 当前所在页面
     * @param chatSource 对话来源
     * @param clickSessionId 被点击的会话id
     */
    fun trackSessionClick(
        fromPage: String,
        chatSource: String,
        clickSessionId: String?
    ) {
        StatTracker.instance.tracker().track(
            buildEvent("session", "session_click"),
            extraParams.apply {
                put("chat_source", chatSource)
                put("click_session_id", clickSessionId.orEmpty())
                put("from_page", fromPage)
            }
        )
    }

    private fun buildEvent(position: String, eventId: String): StatEvent {
        return StatEvent.of(
            "page_clouddrive_ai_chat",
            eventId,
            ParamBuilder.build(
                "SPM_A_PLACEHOLDER",
                "ai_chat", "history", position
            ),
            "clouddrive"
        )
    }

    /**
     * 设置额外参数
     */
    fun setExtraParams(extraParams: MutableMap<String, String>) {
        // Stores the caller's map itself rather than a copy.
        this.extraParams = extraParams
    }
}
