/*
 * Builds a VideoPreviewState by passing all five arguments positionally, in the same order.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.alrivik.feature.player.ui.videopreview.VideoPreviewState

internal fun videoPreviewStateOf(
    visible: Boolean,
    index: Int?,
    count: Int,
    active: Boolean,
    expanded: Boolean
) = VideoPreviewState(
    visible, index, count, active, expanded
)
