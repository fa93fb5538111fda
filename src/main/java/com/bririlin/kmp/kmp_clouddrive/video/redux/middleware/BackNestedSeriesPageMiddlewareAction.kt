/*
 * Middleware that goes back one level in a nested series. It pops the repository's page stack,
 * reloads the tab list, switches to the now-current tab, loads that tab's data and reloads the
 * list again.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.player.reducers.LoadTabListReducer
import cloudplayer.state.PageStore
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.repository.nested.NestedSeriesRepository

class BackNestedSeriesPageMiddlewareAction : Middleware<CloudPlayerPageState> {
    override suspend fun call(store: Store<CloudPlayerPageState>) {
        // Nothing happens unless the store is a PageStore with a NestedSeriesRepository and a page
        // was actually popped.
        if (store !is PageStore) return
        val repository = store.repository as? NestedSeriesRepository ?: return
        if (!repository.popSeriesPage()) return

        // 加载子合集列表
        store.dispatch(LoadTabListReducer(repository))

        // 切换到上一个合集
        val tabInfo = repository.currentTabInfo() ?: return
        store.dispatch(SwitchTabMiddlewareAction(tabInfo))
        // The tab data loads after the switch is dispatched, so the list is rebuilt once more
        // afterwards.
        repository.loadTabData(tabInfo)
        // 切换合集后，重新加载子合集列表
        store.dispatch(LoadTabListReducer(repository))
    }
}
