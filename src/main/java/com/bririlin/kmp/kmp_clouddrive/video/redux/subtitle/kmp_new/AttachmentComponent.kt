package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new

import cloudplayer.state.CloudPlayerItemStore
import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

/**
 * Loads the next part of the external subtitle list when the subtitle panel is scrolled to its
 * end: the list of the video's folder is requested again, and the fetch callback that
 * [PrepareSubtitleMiddlewareAction] registered merges what comes back into the panel.
 */
class AttachmentComponent : Middleware<CloudPlayerItemState> {
    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val itemStore = store as? CloudPlayerItemStore ?: return
        val parentFid = itemStore.stateFlow.value.parentFid
        itemStore.getSubtitleRepository().externalSubtitles.loadList(parentFid)
    }
}
