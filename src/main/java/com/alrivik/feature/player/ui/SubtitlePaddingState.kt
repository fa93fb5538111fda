/*
 * Immutable top and bottom subtitle padding, both defaulting to zero.
 */
package com.alrivik.feature.player.ui

internal data class SubtitlePaddingState(
    val topPadding: Int = 0,
    val bottomPadding: Int = 0,
)
