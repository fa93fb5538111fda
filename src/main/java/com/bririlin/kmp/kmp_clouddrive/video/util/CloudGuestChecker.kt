/*
 * Decides whether playback counts as a guest from flags on the page state and the item state. The
 * store-based check snapshots each store's current state value and hands both to the state-based
 * check. The single-flag helpers read one page flag each.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

/** 游客判定：由 page state 标记与 item 标记共同决定。 */
object CloudGuestChecker {

    /**
     * guest-like 语义：任一命中即视为游客：
     * - pageState.isCloudGuestPage
     * - pageState.isCloudGuest
     */
    fun isGuestLike(pageState: CloudPlayerPageState): Boolean =
        pageState.isCloudGuestPage || pageState.isCloudGuest

    fun isGuest(pageState: CloudPlayerPageState): Boolean {
        return pageState.isCloudGuest
    }

    /**
     * Both flags must be set here, so an item guest flag on a non-guest page yields false.
     */
    fun isGuestPageAndItem(
        pageState: CloudPlayerPageState,
        itemState: CloudPlayerItemState,
    ): Boolean = pageState.isCloudGuestPage && itemState.isGuest

    fun isGuestPage(pageState: CloudPlayerPageState): Boolean =
        pageState.isCloudGuestPage

    fun isGuestFromStores(
        pageStore: Store<CloudPlayerPageState>,
        itemStore: Store<CloudPlayerItemState>,
    ): Boolean = isGuestFromStates(pageStore.getStateFlow().value, itemStore.getStateFlow().value)

    fun isGuestFromStates(
        pageState: CloudPlayerPageState,
        itemState: CloudPlayerItemState,
    ): Boolean {
        // On a guest page the item flag alone decides, even if isCloudGuest is true; elsewhere
        // only the page's isCloudGuest flag counts.
        if (pageState.isCloudGuestPage) {
            return itemState.isGuest
        }
        return pageState.isCloudGuest
    }
}
