/*
 * Tab lookup helpers for the play tab list. They offer a depth-first search that builds the
 * TabLayer path to a tab and a breadth-first lookup of a single TabInfo. Store checks delegate to
 * a NestedSeriesRepository when the PageStore holds one, and otherwise fall back to the tab list
 * in the page state.
 */
package com.bririlin.kmp.kmp_clouddrive.video

import cloudplayer.state.PageStore
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.repository.nested.NestedSeriesRepository

// 深度优先查找 targetId，从目标所在层到根层依次记录每一层的 TabLayer
private fun collectTabPath(
    targetId: String,
    parentId: String?,
    tabs: List<TabInfo>?,
    result: MutableList<TabLayer>
): Boolean {
    // A null level ends this branch as not found.
    tabs ?: return false
    for (tab in tabs) {
        if (tab.tabId == targetId) {
            // When the target itself has subtabs, its own layer goes in first with nothing
            // selected, so after reversal the path ends one level below the target.
            if (tab.subTabs.isNotEmpty()) {
                result += TabLayer(
                    layerId = tab.tabId,
                    tabs = tab.subTabs.map(::PanelTabInfo),
                    selectedTab = null
                )
            }

            // The level holding the target records its parent's id and marks the target as
            // selected.
            result += TabLayer(
                layerId = parentId,
                tabs = tabs.map(::PanelTabInfo),
                selectedTab = PanelTabInfo(tab)
            )
            return true
        }
        // On a hit deeper down, each ancestor level is appended on the way back up, so result runs
        // from deepest to root; e.g. for root A > B > target C, the layers are (B, selected C),
        // (A, selected B), (null, selected A).
        if (collectTabPath(targetId, tab.tabId, tab.subTabs, result)) {
            result += TabLayer(
                layerId = parentId,
                tabs = tabs.map(::PanelTabInfo),
                selectedTab = PanelTabInfo(tab)
            )
            return true
        }
    }
    return false
}


/**
 * 根据 TabId 找到对应的 TabInfo 及其层级上下文
 * @param tabId 目标的 tabId
 * @return 从根层到目标层的 TabLayer 列表，如果没找到返回 null
 */
fun PlayTabListState.findTabPathById(tabId: String): List<TabLayer>? {
    val tabs = tabListInfo?.tabs ?: return null
    val pathNodes = mutableListOf<TabLayer>()
    val found =
        collectTabPath(targetId = tabId, parentId = null, tabs = tabs, result = pathNodes)
    // Layers are only added once the target is found, so a miss returns null; the reversal puts
    // the root first.
    return pathNodes.takeIf { found }?.reversed()
}

fun PlayTabListState.findTabById(tabId: String?): TabInfo? {
    if (tabId.isNullOrBlank()) {
        return null
    }
    val tabs = tabListInfo?.tabs
    tabs ?: return null
    val queue = mutableListOf<TabInfo>()
    queue.addAll(tabs)
    // Breadth-first, so shallower tabs are checked before deeper ones, and with duplicate ids the
    // shallowest match wins.
    while (queue.isNotEmpty()) {
        val current = queue.removeFirst()
        if (current.tabId == tabId) {
            return current
        }
        // 如果当前层没找到，把子节点放入队列继续查找
        if (current.hasSubTabs && current.subTabs.isNotEmpty()) {
            queue.addAll(current.subTabs)
        }
    }
    return null
}

fun Store<CloudPlayerPageState>.hasMultipleTabs(): Boolean {
    val nested = getNestedSeriesRepository()
    if (nested != null) {
        return nested.hasMultipleTabs()
    }
    val tabs = stateFlow.value.playTabListState.tabListInfo?.tabs
    // Without a nested repository, several top-level tabs, or a single tab that has subtabs, count
    // as multiple.
    return !tabs.isNullOrEmpty() && (tabs.size > 1 || tabs.first().subTabs.isNotEmpty())
}

fun Store<CloudPlayerPageState>.hasNestedRepository(): Boolean {
    return getNestedSeriesRepository() != null
}

fun Store<CloudPlayerPageState>.isTabSelectable(tabInfo: TabInfo): Boolean {
    val nestedRepository = getNestedSeriesRepository()
    return if (nestedRepository != null) {
        nestedRepository.isTabSelectable(tabInfo)
    } else {
        // Without a nested repository, only tabs with hasSubTabs false can be selected.
        tabInfo.hasSubTabs.not()
    }
}

fun Store<CloudPlayerPageState>.getNestedSeriesRepository(): NestedSeriesRepository? {
    // Null when the store is not a PageStore or its repository is not nested; callers then use the
    // flat-list behavior.
    val repository = (this as? PageStore)?.repository ?: return null
    return repository as? NestedSeriesRepository
}
