package com.bririlin.kmp.kmp_clouddrive.video.util

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

/**
 * Whether a video has to be saved to the user's drive before a feature can use it.
 */
object VideoSaveChecker {
    /** A guest's video from someone else's share that is not saved yet (save status 0). */
    fun needSaveFirst(
        pageStore: Store<CloudPlayerPageState>,
        itemStore: Store<CloudPlayerItemState>,
    ): Boolean {
        if (!GuestPlaybackChecker.isGuestPlaying(pageStore, itemStore)) return false
        return itemStore.currentState().guestExtraInfo?.saveAsStatus == 0
    }
}
