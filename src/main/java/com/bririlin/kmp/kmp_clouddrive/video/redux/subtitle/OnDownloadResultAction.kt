/*
 * Bridges a download result into the store by dispatching a DownloadFinishMiddlewareAction built
 * from its arguments.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.redux.CloudPlayerItemStore

/**
 * The store must be a CloudPlayerItemStore, or the cast throws ClassCastException.
 */
suspend fun onDownloadResult(
    store: Store<CloudPlayerItemState>,
    videoContext: PlayerStats,
    success: Boolean,
    subtitleInfo: SubtitleInfo,
    error: String?
) {
    (store as CloudPlayerItemStore).dispatch(
        DownloadFinishMiddlewareAction(videoContext, store, success, subtitleInfo, error)
    )
}
