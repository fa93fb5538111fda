/*
 * Reloads the guest series around the current item and then posts a guest play list change event
 * carrying that item's file id. It acts only for a PageStore whose repository is a
 * GuestSeriesRepository, with a non-blank current id and a non-empty current play list. If any of
 * these is missing, the call ends without loading.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import cloudplayer.state.PageStore
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.repository.GuestSeriesRepository
import logging.LogLevel
import logging.Logger

class UpdatePlayListOnSaveSuccessMiddlewareAction() : Middleware<CloudPlayerPageState> {

    override suspend fun call(store: Store<CloudPlayerPageState>) {
        if (store !is PageStore) {
            return
        }
        val repository = store.repository as? GuestSeriesRepository ?: return
        val tabInfo = store.stateFlow.value.playTabListState.currentIndex
        // The guest file model's id is preferred, and the plain file model's id is the fallback.
        val currentFid = tabInfo?.guestExtraInfo?.guestFileModel?.fid
            ?: tabInfo?.fileModel?.fid
        if (currentFid.isNullOrBlank()) {
            Logger.debug(LogLevel.Debug, "UpdatePlayListOnSaveSuccess", "cursorFid is null or blank, skip refresh")
            return
        }
        val playListState = store.stateFlow.value.playTabListState.currentPlayList
        if (playListState.playList.size == 0) {
            Logger.debug(LogLevel.Debug, "UpdatePlayListOnSaveSuccess", "playlist is empty, skip refresh")
            return
        }
        // The same id is passed as both folder and cursor, with a limit of 40.
        val response = repository.loadSeries(
            folderId = currentFid,
            cursorFid = currentFid,
            limit = 40
        )
        // A failed load posts no event and logs nothing.
        if (response.exceptionOrNull() == null) {
            val result = response.getOrThrow()
            Logger.info(LogLevel.Debug, "UpdatePlayListOnSaveSuccess", "refresh success")
            store.postEffect(VideoEvent.OnGuestPlayListChange(currentFid))
        }
    }
}
