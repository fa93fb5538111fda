/*
 * Middleware that opens a sub-series by tab id through a NestedSeriesRepository. On success it
 * reloads the tab list and switches to the tab that was returned.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.player.reducers.LoadTabListReducer
import cloudplayer.state.PageStore
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.repository.nested.NestedSeriesRepository

class EnterSubSeriesPageMiddlewareAction(private val tabId: String) : Middleware<CloudPlayerPageState> {
    override suspend fun call(store: Store<CloudPlayerPageState>) {
        if (store !is PageStore) return
        val repository = store.repository as? NestedSeriesRepository ?: return
        // If the result is a failure it is dropped without any dispatch, and the error is not
        // rethrown.
        val result = repository.enterSubSeries(tabId)
        if (result.isSuccess) {
            // getOrThrow cannot throw here because isSuccess was checked above.
            val tabInfo = result.getOrThrow()
            store.dispatch(LoadTabListReducer(store.repository))
            store.dispatch(SwitchTabMiddlewareAction(tabInfo, false))
        }
    }
}
