package com.bririlin.kmp_ai_studio.zone.config

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The tabs of the AI studio home's navigation bar, in their order. The tree names no remote
 * resource that fills them, so the list starts empty until [setTabs] is called.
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

    private val tabs = CopyOnWriteArrayList<NaviTabItem>()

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
