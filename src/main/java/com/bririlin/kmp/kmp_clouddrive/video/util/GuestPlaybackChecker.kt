/*
 * Decides whether playback counts as guest playback. On a cloud guest page the current item's
 * state decides, and elsewhere the page's own guest flag does. The other helpers expose the two
 * page flags alone or combined.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

object GuestPlaybackChecker {
    /**
     * Reads each store's current value once, so the result is a snapshot that does not follow
     * later state changes.
     */
    fun isGuestPlaying(
        pageStore: Store<CloudPlayerPageState>,
        itemStore: Store<CloudPlayerItemState>,
    ): Boolean = isGuestForPageAndItem(pageStore.state.value, itemStore.state.value)

    fun isGuestForPageAndItem(
        pageState: CloudPlayerPageState,
        itemState: CloudPlayerItemState,
    ): Boolean {
        // On a guest page only the item's flag matters, and the page's isCloudGuest is ignored.
        return if (pageState.isCloudGuestPage()) {
            itemState.isGuest()
        } else {
            pageState.isCloudGuest()
        }
    }

    fun isGuestPage(pageState: CloudPlayerPageState): Boolean {
        return pageState.isCloudGuestPage()
    }

    fun isGuestPlayer(pageState: CloudPlayerPageState): Boolean {
        return pageState.isCloudGuest()
    }

    fun isGuestPageAndItemGuest(
        pageState: CloudPlayerPageState,
        itemState: CloudPlayerItemState,
    ): Boolean {
        return pageState.isCloudGuestPage() && itemState.isGuest()
    }

    fun isGuestPageOrGuest(pageState: CloudPlayerPageState): Boolean {
        return pageState.isCloudGuestPage() || pageState.isCloudGuest()
    }
}
