package com.alrivik.feature.player.ui.videopreview

import player.cms.PlaybackTimeCalculator

/**
 * What decides the guest preview banner: a guest page whose video is not saved yet (saveAsStatus
 * 1 is saved), prepared, longer than the preview length, and not on its way to series play.
 */
data class VideoPreviewState(
    val isGuestPage: Boolean,
    val saveAsStatus: Int?,
    val curDuration: Int,
    val isPrepared: Boolean,
    val isAnimatingToSeries: Boolean,
) {
    fun isVisible(): Boolean {
        val previewMs = PlaybackTimeCalculator.previewDurationMs()
        return isGuestPage && saveAsStatus != 1 && isPrepared && !isAnimatingToSeries &&
            previewMs > 0 && curDuration > previewMs
    }
}
