/*
 * Decides which tab the nested series panel should show by comparing the tab the repository holds
 * as selected with the tab currently in page state. If the repository is on "default" or the tab
 * was not picked by the user, the target is the tab that is playing. Otherwise the target is the
 * user's selected tab. Whenever the repository's tabs are reset, LoadTabListReducer is dispatched
 * before any SwitchTabMiddlewareAction, so the page's tab list matches the repository before the
 * switch.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.repository.nested.NestedSeriesRepoState
import com.bririlin.kmp.kmp_clouddrive.video.repository.nested.NestedSeriesRepository
import app.player.reducers.LoadTabListReducer

/**
 * 切回正在播放的 Tab：
 *
 * 1. 当前 Tab 是默认 Tab 或非用户选择 → 切到正在播放的 Tab；找不到时重置默认 Tab 后再找，仍没有则使用 fallback Tab。
 * 2. 否则 → 重置当前 Tab 并切回用户选中的 Tab。
 */
class NestedSeriesBackToCurrPlayingTab(
    private val repo: NestedSeriesRepository,
) : Middleware<CloudPlayerPageState> {
    /**
     * Returns the key of the first tab that has any sub-series with curFidInTab equal to 1, or
     * null; if several tabs match, the map's iteration order decides which one wins.
     */
    private fun findCurrentPlayingTab(repoState: NestedSeriesRepoState): TabInfo? {
        return repoState.tabPlayLists.entries.firstOrNull { (_, playList) ->
            playList.subSeriesList.any { it.curFidInTab == 1 }
        }?.key
    }

    override suspend fun call(store: Store<CloudPlayerPageState>) {
        val state = store.stateFlow.value
        val currentTabId = state.playTabListState.anthologyPanelState.fileModelTab?.data
        // This is a snapshot taken before any reset, so code that runs after a reset must read
        // repo.repoState again.
        val repoState = repo.repoState
        val selectedTab = repoState.currentTab
        val targetTab: TabInfo? = when {
            selectedTab.tabId == "default" || !repoState.isUserSelected -> {
                // repo.currentTab 为 default 或非用户选择，需要找到正在播放的 Tab
                val newPlayingTab = findCurrentPlayingTab(repoState)
                when {
                    // 新的正在播放的 Tab 和当前 tab 一致，无需切换
                    currentTabId != null && newPlayingTab != null && newPlayingTab.tabId == currentTabId.tabId -> return
                    newPlayingTab == null -> {
                        // 没有找到对应的 Tab，使用 fallback Tab
                        //
                        // 此时推荐 Tab 中没有正在播放的档，重置默认 Tab，再尝试找一下正在播放的档，
                        // 没有的话使用 fallback Tab，兜底。
                        repo.resetDefaultTabs()
                        store.dispatchSuspend(LoadTabListReducer(repo))
                        findCurrentPlayingTab(repo.repoState)
                    }

                    else -> newPlayingTab
                }
            }

            // 选中的 Tab 和当前 Tab 一致，无需切换
            currentTabId != null && currentTabId.tabId == selectedTab.tabId -> return
            else -> {
                // Example: the user chose tab B while the page shows A, so current tabs are reset,
                // the list is reloaded and B is switched to; the return skips the final dispatch.
                repo.resetCurrentTabs()
                store.dispatchSuspend(LoadTabListReducer(repo))
                store.dispatchSuspend(
                    SwitchTabMiddlewareAction(selectedTab),
                )
                return@call
            }
        }
        // When no playing tab was found, the fallback tab is used; if that is also null, the call
        // ends without switching.
        store.dispatchSuspend(
            SwitchTabMiddlewareAction(
                targetTab ?: repo.fallbackTab ?: return,
            ),
        )
    }
}
