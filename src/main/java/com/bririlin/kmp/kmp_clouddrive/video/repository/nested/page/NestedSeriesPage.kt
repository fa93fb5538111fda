package com.bririlin.kmp.kmp_clouddrive.video.repository.nested.page

import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo

/**
 * One level of a nested series: the tab it was entered from (null for the top level), its tabs
 * and, by tab id, what is loaded of each tab.
 */
data class NestedSeriesPage(
    val parentTab: TabInfo? = null,
    val tabs: List<TabInfo> = emptyList(),
    val pages: Map<String, PageState> = emptyMap(),
) {
    fun tabList(): List<TabInfo> = tabs

    fun playListPages(): Map<String, PageState> = pages

    /** This page with [state] stored for [tabId]. */
    fun withPage(tabId: String, state: PageState): NestedSeriesPage = copy(pages = pages + (tabId to state))
}
