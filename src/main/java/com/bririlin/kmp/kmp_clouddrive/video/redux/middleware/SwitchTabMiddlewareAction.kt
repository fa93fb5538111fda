/*
 * Selects a tab in the cloud player and makes sure its play list gets loaded. When the store
 * provides a nested series repository, that repository decides which tab becomes current.
 * Otherwise the tab tree held in state is walked down to a selectable tab, and missing tab info is
 * fetched first. Both paths end the same way: they dispatch the selection, top up an already
 * loaded list that holds fewer than 40 items, or start the initial load through
 * CloudPlayerTabInitialLoadGate, and they retry once when a joined load left the list unloaded.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.findTabById
import com.bririlin.kmp.kmp_clouddrive.video.getNestedSeriesRepository
import com.bririlin.kmp.kmp_clouddrive.video.isTabSelectable
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.repository.nested.NestedSeriesRepository
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudPlayerTabInitialLoadGate
import com.bririlin.kmp.kmp_clouddrive.video.util.TabInitialLoadGateResult
import app.player.reducers.LoadTabListReducer
import app.player.reducers.TabSelectReducer

/**
 * expandSubTabs is handed to the repository on the nested path; on the plain path it enables
 * descending from a non-selectable tab into its sub tabs.
 */
internal class SwitchTabMiddlewareAction(
    private val tabInfo: TabInfo,
    private val expandSubTabs: Boolean = false
) : Middleware<CloudPlayerPageState> {
    override suspend fun call(store: Store<CloudPlayerPageState>) {
        val nestedSeriesRepository = store.getNestedSeriesRepository()
        // The return keeps the plain path from also running when a repository exists.
        if (nestedSeriesRepository != null) {
            selectNestedSeriesTab(store, nestedSeriesRepository)
            return
        }

        selectTab(store)
    }

    private suspend fun selectNestedSeriesTab(
        store: Store<CloudPlayerPageState>,
        repository: NestedSeriesRepository
    ) {
        val currentState = store.stateFlow.value
        // If any anthology layer already shows this exact TabInfo as selected, nothing is
        // dispatched or loaded, so tapping the current tab again does nothing.
        val selected = currentState.playTabListState.anthologyPanelState.layers
            .any { it.selectedTab?.data == tabInfo }
        if (selected) return

        // The tapped tab is shown as selected before the repository switch, with its selectable
        // flag passed along.
        store.dispatch(
            TabSelectReducer(
                tabInfo,
                store.isTabSelectable(tabInfo),
            )
        )

        repository.switchTab(
            tabInfo.tabId,
            expandSubTabs
        )
        // The tab list is rebuilt from the repository after the switch, and the repository's
        // current tab may differ from the tapped one; when there is none, the method stops here.
        store.dispatch(LoadTabListReducer(repository))
        val resolvedTabInfo = repository.currentTab() ?: return
        if (resolvedTabInfo != tabInfo) {
            store.dispatch(
                TabSelectReducer(
                    resolvedTabInfo,
                    store.isTabSelectable(resolvedTabInfo),
                )
            )
        }
        // Tabs that are not selectable, such as parents, get no play list load.
        if (!store.isTabSelectable(resolvedTabInfo)) return

        val tabState = store.stateFlow.value.playTabListState.playListMap[resolvedTabInfo]
        if (tabState != null && !tabState.shouldLoad()) {
            // For example, a loaded list with 25 items and more after it dispatches one more page,
            // while a list with 40 items dispatches nothing.
            if (tabState.hasMoreAfter && tabState.playList.size < 40) {
                store.dispatch(
                    LoadMoreMiddlewareAction(
                        tabInfo = resolvedTabInfo,
                        direction = "after",
                        isSwitchTab = true,
                    )
                )
            }
            return
        }

        // Loads are keyed by tabId, so concurrent switches to the same tab share one load; the
        // block calls the action directly, so the load is awaited here rather than only
        // dispatched.
        val gateResult = CloudPlayerTabInitialLoadGate.launchOrJoin(
            resolvedTabInfo.tabId,
            true,
        ) {
            LoadMoreMiddlewareAction(
                tabInfo = resolvedTabInfo,
                direction = "after",
                isSwitchTab = true,
            ).call(store)
        }
        // The entry is matched by tabId rather than by TabInfo equality, so a stored key that
        // differs from resolvedTabInfo in other fields still matches.
        val finalState = store.stateFlow.value.playTabListState.playListMap.entries
            .firstOrNull { it.key.tabId == resolvedTabInfo.tabId }
            ?.value
        if (finalState == null || finalState.shouldLoad()) {
            // Joined a load that left the list still unloaded: load once more.
            if (gateResult == TabInitialLoadGateResult.Joined) {
                // The result of this second call is ignored, so there is at most one retry and no
                // loop.
                CloudPlayerTabInitialLoadGate.launchOrJoin(
                    resolvedTabInfo.tabId,
                    true,
                ) {
                    LoadMoreMiddlewareAction(
                        tabInfo = resolvedTabInfo,
                        direction = "after",
                        isSwitchTab = true,
                    ).call(store)
                }
            }
        }
    }

    /**
     * This is the path without a repository: selection is resolved from the tab tree held in
     * state.
     */
    private suspend fun selectTab(store: Store<CloudPlayerPageState>) {
        val currentState = store.stateFlow.value
        val selected = currentState.playTabListState.anthologyPanelState.layers
            .any { it.selectedTab?.data == tabInfo }
        if (selected) return

        var resolvedTabInfo = tabInfo
        val tabEnable = store.isTabSelectable(resolvedTabInfo)
        store.dispatch(TabSelectReducer(resolvedTabInfo, tabEnable))

        // A non-selectable tab with no sub tabs gets its info requested inline, then is re-read
        // from state by id, keeping the old object if it is not found.
        if (!store.isTabSelectable(resolvedTabInfo) && resolvedTabInfo.subTabs.isEmpty()) {
            RequestTabInfoMiddlewareAction(tabInfo = resolvedTabInfo).call(store)
            resolvedTabInfo = store.stateFlow.value.playTabListState.findTabById(resolvedTabInfo.tabId)
                ?: resolvedTabInfo
        }

        // Descend to the selected (or first) second- and third-level sub tab.
        if (expandSubTabs && !store.isTabSelectable(resolvedTabInfo) && resolvedTabInfo.subTabs.isNotEmpty()) {
            // The descent goes two levels at most: A with sub tabs [B, C(selected)], where C has
            // [D, E] and neither is selected, resolves to D; if C had no sub tabs it would stay at
            // C.
            val secondLevelTab =
                resolvedTabInfo.subTabs.firstOrNull { it.selected } ?: resolvedTabInfo.subTabs.firstOrNull()
            resolvedTabInfo = secondLevelTab ?: resolvedTabInfo
            val thirdLevelTab =
                secondLevelTab?.subTabs?.firstOrNull { it.selected } ?: secondLevelTab?.subTabs?.firstOrNull()
            resolvedTabInfo = thirdLevelTab ?: resolvedTabInfo
        }

        if (resolvedTabInfo != tabInfo) {
            store.dispatch(
                TabSelectReducer(
                    resolvedTabInfo,
                    store.isTabSelectable(resolvedTabInfo)
                )
            )
        }
        if (!store.isTabSelectable(resolvedTabInfo)) return

        // From here on the steps mirror the repository path: top up a loaded list, otherwise start
        // or join the initial load.
        val tabState = store.stateFlow.value.playTabListState.playListMap[resolvedTabInfo]
        if (tabState != null && !tabState.shouldLoad()) {
            if (tabState.hasMoreAfter && tabState.playList.size < 40) {
                store.dispatch(
                    LoadMoreMiddlewareAction(
                        tabInfo = resolvedTabInfo,
                        direction = "after",
                        isSwitchTab = true,
                    )
                )
            }
            return
        }

        val gateResult = CloudPlayerTabInitialLoadGate.launchOrJoin(
            resolvedTabInfo.tabId,
            true,
        ) {
            LoadMoreMiddlewareAction(
                tabInfo = resolvedTabInfo,
                direction = "after",
                isSwitchTab = true,
            ).call(store)
        }
        // As on the repository path, the entry is matched by tabId after the gated load returns.
        val finalState = store.stateFlow.value.playTabListState.playListMap.entries
            .firstOrNull { it.key.tabId == resolvedTabInfo.tabId }
            ?.value
        if (finalState == null || finalState.shouldLoad()) {
            // Joined a load that left the list still unloaded: load once more.
            if (gateResult == TabInitialLoadGateResult.Joined) {
                // Only a Joined result is retried, and only once.
                CloudPlayerTabInitialLoadGate.launchOrJoin(
                    resolvedTabInfo.tabId,
                    true,
                ) {
                    LoadMoreMiddlewareAction(
                        tabInfo = resolvedTabInfo,
                        direction = "after",
                        isSwitchTab = true,
                    ).call(store)
                }
            }
        }
    }
}
