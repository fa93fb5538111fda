/*
 * The tip shows only on a prepared guest page with tips enabled. Save status and duration are
 * ignored.
 */
package com.alrivik.feature.player.ui.series

import com.alrivik.feature.player.ui.videopreview.VideoPreviewState

internal fun VideoPreviewState.shouldShowTip(): Boolean {
    return isGuestPage && isPrepared && isTipEnabled
}
