package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import cloudplayer.state.CloudPlayerItemStore
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/**
 * Loads the next part of the external subtitle list when the subtitle panel reaches its end: the
 * list of the video's folder is requested again and the registered fetch callback merges it.
 */
class LoadMoreSubtitlesAction : Middleware<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val itemStore = store as? CloudPlayerItemStore ?: return
        val parentFid = itemStore.stateFlow.value.parentFid
        itemStore.getSubtitleRepository().externalSubtitles.loadList(parentFid)
    }
}
