/*
 * Builds a VideoPreviewState by passing each argument unchanged to the field of the same name. A
 * null currentVideoIndex stays null, and groupPreviewSize is not checked against it.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.alrivik.feature.player.ui.videopreview.VideoPreviewState

// Combines the separate preview fields into one preview state.
fun combineVideoPreviewState(
    isUiShow: Boolean,
    currentVideoIndex: Int?,
    groupPreviewSize: Int,
    isFromGroupPreview: Boolean,
    isInPreviewMode: Boolean
): VideoPreviewState {
    return VideoPreviewState(
        isUiShow = isUiShow,
        currentVideoIndex = currentVideoIndex,
        groupPreviewSize = groupPreviewSize,
        isFromGroupPreview = isFromGroupPreview,
        isInPreviewMode = isInPreviewMode
    )
}
