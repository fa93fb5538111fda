/*
 * Makes the initial or next-page playlist request for a tab when the store reports it selectable,
 * bracketed by LOADING and IDEAL states on the anthology panel. The tab's current entry in
 * playListMap decides whether to load and in which direction. The guest or signed-in repository
 * method is then called with size 40 and refresh set. Guest failures reported inside the result
 * become a UI effect, while the signed-in path always rebuilds the tab lists afterwards.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.Load
import com.bririlin.kmp.kmp_clouddrive.video.LoadingState
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.isTabSelectable
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabInfo
import com.bririlin.kmp.kmp_clouddrive.video.repository.IRepository
import logging.LogLevel
import logging.Logger2
import app.player.reducers.LoadTabListReducer
import app.player.reducers.UpdatePlayerStateReducer
import cloudplayer.state.PageStore

class LoadVideoListMiddlewareAction(
    private val tabInfo: TabInfo,
    private val load: Load?
) : Middleware<CloudPlayerPageState> {

    override suspend fun call(store: Store<CloudPlayerPageState>) {
        val pageStore = store as? PageStore ?: return
        store.dispatch(UpdatePlayerStateReducer(
            playTabListState = pageStore.stateFlow.value.playTabListState.copy(
                anthologyPanelState = pageStore.stateFlow.value.playTabListState.anthologyPanelState.copy(
                    loadingState = LoadingState.LOADING
                )
            )
        ))
        // For a tab that is not selectable, no request is made and the panel goes straight back to
        // IDEAL.
        if (store.isTabSelectable(tabInfo)) {
            val tabState = pageStore.stateFlow.value.playTabListState.playListMap[tabInfo]
            // A tab with no entry in playListMap counts as needing its first load.
            val needInitLoad = tabState?.shouldLoad() ?: true
            Logger2.debug(LogLevel.DEFAULT, "LoadVideoListMiddlewareAction", "needInitLoad: " + needInitLoad + ", load: " + load)
            val repository = pageStore.repository
            if (repository.isGuest()) {
                val parent = CloseAnimationEnd.buildRequestParams(pageStore)
                var result = if (needInitLoad) {
                    // A first load goes "before" only for LOAD_BEFORE; a null load or LOAD_AFTER
                    // goes "after".
                    repository.loadGuestPlayList(tabInfo, if (load == Load.LOAD_BEFORE) "before" else "after", 40, true, parent)
                } else if (load == Load.LOAD_BEFORE && tabState?.hasMoreBefore == true) {
                    repository.loadGuestPlayList(tabInfo, "before", 40, true, parent)
                } else if (load == Load.LOAD_AFTER && tabState?.hasMoreAfter == true) {
                    repository.loadGuestPlayList(tabInfo, "after", 40, true, parent)
                } else {
                    // Null when the tab is already loaded and the requested direction has no more
                    // items, or when load is null; no effect is posted then.
                    null
                }
                result?.let {
                    // A failed Result yields null here, so only a LoadFailure inside a successful
                    // Result posts its message.
                    val loadResult = (result?.getOrNull()) as? IRepository.LoadResult.LoadFailure
                    val error = loadResult?.message
                    error?.let { err ->
                        store.postEffect(VideoEvent.OnGuestPlayListChange(err, false))
                    }
                }
            } else {
                val parent = CloseAnimationEnd.buildRequestParams(pageStore)
                // Example: LOAD_AFTER on an already loaded tab with hasMoreAfter false makes no
                // request.
                if (needInitLoad) {
                    repository.loadPlayList(tabInfo, if (load == Load.LOAD_BEFORE) "before" else "after", 40, true, parent)
                } else if (load == Load.LOAD_BEFORE && tabState?.hasMoreBefore == true) {
                    repository.loadPlayList(tabInfo, "before", 40, true, parent)
                } else if (load == Load.LOAD_AFTER && tabState?.hasMoreAfter == true) {
                    repository.loadPlayList(tabInfo, "after", 40, true, parent)
                }
                // Dispatched even when no request was made, and the load result is not checked.
                store.dispatch(LoadTabListReducer(repository))
            }
        }

        // Reached on every path, whether or not the tab was selectable.
        store.dispatch(UpdatePlayerStateReducer(
            playTabListState = pageStore.stateFlow.value.playTabListState.copy(
                anthologyPanelState = pageStore.stateFlow.value.playTabListState.anthologyPanelState.copy(
                    loadingState = LoadingState.IDEAL
                )
            )
        ))
    }
}
