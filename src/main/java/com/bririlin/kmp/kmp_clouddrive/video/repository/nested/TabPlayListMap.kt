/*
 * Adapts a NestedSeriesPage into a read-only Map from TabInfo to PlayListState. The tab tree is
 * flattened depth-first and indexed by tabId, and each page's play list is converted through
 * PlayListStateMapper. Only play lists whose tab id matches a known tab become entries. Every
 * lookup goes through tabId, so two TabInfo values with the same tabId act as the same key.
 */
package com.bririlin.kmp.kmp_clouddrive.video.repository.nested

import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.repository.nested.page.NestedSeriesPage
import novel.reader.api.PlayListStateMapper

/**
 * 维护结构：[PlayListState]集合 + [TabInfo]集合 + [PlayListState]对应的[TabInfo]映射集合
 */
class TabPlayListMap(page: NestedSeriesPage) : Map<TabInfo, PlayListState> {

    private val tabsById: Map<String, TabInfo> = flattenTabs(page.tabList()).associateBy { it.tabId }

    private val playListStates: Map<String, PlayListState> =
        page.playListPages().mapValues { PlayListStateMapper.toPlayListState(it.value) }

    /**
     * A play-list page whose tabId has no tab in the flattened tree is dropped, so size can be
     * smaller than the number of pages.
     */
    private val entriesByTabId: Map<String, Map.Entry<TabInfo, PlayListState>> =
        playListStates.mapNotNull { (tabId, playListState) ->
            val tabInfo = tabsById[tabId] ?: return@mapNotNull null

            tabId to Entry(tabInfo, playListState)

        }.toMap()

    /**
     * Works in depth-first pre-order, with each tab before its sub-tabs, so A[B, C[D]] gives A, B,
     * C, D; associateBy then keeps the last tab for a repeated tabId.
     */
    private fun flattenTabs(list: List<TabInfo>): List<TabInfo> {
        if (list.isEmpty()) return emptyList()

        return buildList {
            list.forEach {
                add(it)
                addAll(flattenTabs(it.subTabs))
            }
        }
    }

    override val size: Int
        get() = entriesByTabId.size

    override fun isEmpty(): Boolean {
        return entriesByTabId.isEmpty()
    }

    override fun containsKey(key: TabInfo): Boolean {
        return entriesByTabId.containsKey(key.tabId)
    }

    override fun containsValue(value: PlayListState): Boolean {
        return values.contains(value)
    }

    override operator fun get(key: TabInfo): PlayListState? {
        return entriesByTabId[key.tabId]?.value
    }

    override val keys: Set<TabInfo>
        get() = entries.map { it.key }.toSet()

    override val values: Collection<PlayListState>
        get() = entriesByTabId.values.map { it.value }

    override val entries: Set<Map.Entry<TabInfo, PlayListState>>
        get() = entriesByTabId.values.toSet()


    data class Entry(
        private val tabInfo: TabInfo,
        private val playListState: PlayListState
    ) : Map.Entry<TabInfo, PlayListState> {
        override val key: TabInfo
            get() = tabInfo

        override val value: PlayListState
            get() = playListState
    }
}
