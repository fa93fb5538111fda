/*
 * Synchronous action that copies the repository's tab list, per-tab lists, current list and play
 * extra into the tab state with a single UpdatePlayerStateReducer dispatch.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.player.reducers.UpdatePlayerStateReducer
import cloudplayer.state.PageStore
import com.bririlin.kmp.base.kmp_base.mvi.ScopedAction
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

/**
 * 用仓库里已有的数据建立初始播放列表：tab 列表、各 tab 的列表、当前列表与所在目录；
 * 还没有当前条目时取列表第一项。同步执行，分发后即可读取结果。
 */
class SetupPlayListMiddlewareAction : ScopedAction<CloudPlayerPageState> {
    override fun execute(store: Store<CloudPlayerPageState>) {
        // Stores that are not a PageStore are left unchanged.
        val pageStore = store as? PageStore ?: return
        val repository = pageStore.getRepository()
        val tab = store.currentState().playTabListState
        val playList = repository.getState()
        // Null repository values keep the old tabListInfo and anchorInfo, while playListMap and
        // currentPlayList are replaced outright. An existing current item is kept, and an empty
        // list leaves it null.
        val newTab = tab.copy(
            tabListInfo = repository.getTabListInfo() ?: tab.tabListInfo,
            playListMap = repository.getTabStates(),
            currentPlayList = playList,
            currentIndex = tab.currentIndex ?: playList.playList.firstOrNull(),
            anchorInfo = repository.getPlayExtra() ?: tab.anchorInfo,
        )
        store.dispatch(UpdatePlayerStateReducer(playTabListState = newTab))
    }
}
