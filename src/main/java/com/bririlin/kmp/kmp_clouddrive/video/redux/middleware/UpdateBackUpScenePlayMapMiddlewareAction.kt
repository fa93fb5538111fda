/*
 * Stores a play list under the backup tab key and saves the whole tab map through the page store's
 * repository. It then dispatches a reducer that puts the same map into state and makes that list
 * the current one.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import app.player.reducers.UpdatePlayerStateReducer
import cloudplayer.state.PageStore
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.model.response.BACKUP_TAB_INFO

class UpdateBackUpScenePlayMapMiddlewareAction(
    private val playListState: PlayListState?
) : Middleware<CloudPlayerPageState> {

    override suspend fun call(store: Store<CloudPlayerPageState>) {
        // Only a PageStore exposes the repository, so other stores are ignored.
        if (store !is PageStore) {
            return
        }
        // A null play list means there is nothing to record.
        val playListState = this.playListState ?: return
        // The mutable copy replaces any existing backup entry without changing the map held in
        // state.
        val playMaps = store.stateFlow.value.playTabListState.playListMap.toMutableMap()
        playMaps[BACKUP_TAB_INFO] = playListState

        store.repository.saveTabList(playMaps)

        //更新PlayListMap
        store.dispatch(
            UpdatePlayerStateReducer(
                playTabListState = store.stateFlow.value.playTabListState.copy(
                    playListMap = playMaps,
                    currentPlayList = playListState
                )
            )
        )
    }
}
