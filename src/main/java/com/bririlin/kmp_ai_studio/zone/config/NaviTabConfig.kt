package com.bririlin.kmp_ai_studio.zone.config

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The tabs of the AI studio home's navigation bar, in their order. The tree names no remote
 * resource that fills them, so the list starts with the home's built-in tabs (inspiration,
 * creation, my space; ids are their home modes, as the studio links map them) until [setTabs]
 * replaces it.
 */
class NaviTabConfig private constructor() {

    /** One tab: its type key ("creator", "retouch", "space", "recommend", else inspiration). */
    class NaviTabItem(
        val tabType: String?,
        val tabId: String?,
        val title: String?,
        val iconUrl: String?,
        val selectedIconUrl: String?,
    )

    private val tabs = CopyOnWriteArrayList<NaviTabItem>(listOf(
        NaviTabItem("idea", "0", null, null, null),
        NaviTabItem("creator", "1", null, null, null),
        NaviTabItem("space", "2", null, null, null),
    ))

    fun getTabs(): List<NaviTabItem> = tabs

    fun setTabs(items: List<NaviTabItem>) {
        tabs.clear()
        tabs.addAll(items)
    }

    companion object {
        private val INSTANCE = NaviTabConfig()

        fun getInstance(): NaviTabConfig = INSTANCE
    }
}
