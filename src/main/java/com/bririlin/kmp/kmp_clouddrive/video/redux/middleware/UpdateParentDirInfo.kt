/*
 * Asks the page store's repository to refresh the parent directory. Only on success does it
 * dispatch a reducer that reloads the tab list from that repository.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.player.reducers.LoadTabListReducer
import cloudplayer.state.PageStore
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

class UpdateParentDirInfo() : Middleware<CloudPlayerPageState> {
    override suspend fun call(store: Store<CloudPlayerPageState>) {
        // Other store types are skipped.
        if (store !is PageStore) {
            return
        }
        val result = store.repository.refreshParentDir()
        if (result.isSuccess) { //如果成功，则重新刷列表
            store.dispatch(LoadTabListReducer(store.repository))
        }
    }
}
