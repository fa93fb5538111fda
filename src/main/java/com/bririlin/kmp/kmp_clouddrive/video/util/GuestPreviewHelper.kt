package com.bririlin.kmp.kmp_clouddrive.video.util

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

/**
 * The rules of playing someone else's share as a guest: whether the page is a guest page, which
 * preview scene it plays in, whether two videos belong to the same share, and whether a guest
 * video stopped because its preview ran out.
 */
object GuestPreviewHelper {

    /** A video of someone else's share, played as a guest. */
    const val SCENE_GUEST = "guest"

    /** A video opened from a group's shared files. */
    const val SCENE_GROUP_PREVIEW = "group_preview"

    /** A cloud guest (not logged in) playing a file of its own. */
    const val SCENE_CLOUD_GUEST = "cloud_guest"

    /** The user's own video. */
    const val SCENE_NORMAL = "normal"

    /** A stop closer than this (ms) to the real end counts as the end of the video. */
    private const val END_TOLERANCE_MS = 1500

    /** Whether the page plays someone else's share (it carries the share's info). */
    fun isGuestPage(pageState: CloudPlayerPageState): Boolean = pageState.isCloudGuestPage()

    /** The scene whose preview limit applies to the page (one of the SCENE_ constants). */
    fun getPreviewScene(pageState: CloudPlayerPageState): String = when {
        isGuestPage(pageState) -> SCENE_GUEST
        pageState.isFromGroupPreview() -> SCENE_GROUP_PREVIEW
        pageState.isCloudGuest() -> SCENE_CLOUD_GUEST
        else -> SCENE_NORMAL
    }

    /**
     * Whether [itemState] is a video of the share the guest page plays, so a switch to another
     * copy of it may carry the progress, subtitle and audio track over.
     */
    fun isSameGuestContext(pageState: CloudPlayerPageState, itemState: CloudPlayerItemState): Boolean =
        isGuestPage(pageState) && itemState.guestExtraInfo != null

    /**
     * Whether the guest video that just stopped was cut at the end of its preview: an unsaved
     * guest video on a guest page that stopped clearly before the video's own end.
     */
    fun isPreviewFinished(pageState: CloudPlayerPageState, itemState: CloudPlayerItemState): Boolean {
        if (!isGuestPage(pageState) || !itemState.isGuest()) return false
        val duration = itemState.curDuration
        return duration > 0 && itemState.curPosition < duration - END_TOLERANCE_MS
    }
}
