/*
 * Builds analytics events for the history search and sends them through ControlEventHub.listener.
 * Exposures go to onPageExpose and clicks to onClick. buildEvent gives every event the same page
 * name, category and a four-part key that ends in the stage. Each call copies commonParams into a
 * new map, then adds its own keys, which override common keys with the same name.
 */
package com.alrivik.chat_native.search

import app.bridge2.ControlEventHub
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil

object SearchTracker {
    // Parameters added to every event of the history search
    var commonParams: Map<String, String> = LinkedHashMap()

    private fun buildEvent(
        stage: String,
        eventId: String
    ): StatEvent = StatEvent.of(
        "page_clouddrive_ai_chat",
        eventId,
        StrUtil.concat4(
            "a2s0k",
            "ai_chat",
            "history_search",
            stage
        ),
        "clouddrive"
    )

    fun trackPageShow() {
        val statEvent = buildEvent("show", "history_search_page_display")
        val args = mutableMapOf<String, String>().apply {
            putAll(commonParams)
        }
        ControlEventHub.listener.onPageExpose(statEvent, args)
    }

    fun trackSendQuery(query: String) {
        val statEvent = buildEvent("send_query", "history_search_send_query_click")
        val args = mutableMapOf<String, String>().apply {
            putAll(commonParams)
            put("query", query)
        }
        ControlEventHub.listener.onClick(2101, statEvent, args)
    }

    fun trackResultShow(
        query: String,
        titleList: List<String>
    ) {
        val statEvent = buildEvent("result", "history_search_result_item_display")
        val args = mutableMapOf<String, String>().apply {
            putAll(commonParams)
            put("query", query)
            // Titles are joined with ";", so ["Trip", "Budget"] is sent as "Trip;Budget".
            put("title_list", titleList.joinToString(";", transform = { titleOrDefault(it) }))
        }
        ControlEventHub.listener.onPageExpose(statEvent, args)
    }

    fun trackResultClick(
        query: String,
        clickSessionId: String,
        title: String?
    ) {
        val statEvent = buildEvent("result", "history_search_result_item_click")
        val args = mutableMapOf<String, String>().apply {
            putAll(commonParams)
            put("query", query)
            put("click_session_id", clickSessionId)
            // A missing title is logged as the same default label that SearchResultAdapter shows
            // for untitled rows.
            put("title", title ?: "历史对话")
        }
        ControlEventHub.listener.onClick(2101, statEvent, args)
    }

    private fun titleOrDefault(title: String?): CharSequence = title ?: "历史对话"
}
