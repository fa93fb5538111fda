package com.alrivik.feature.player.ui.seekbarv2

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * The outline of the seek bar's track: the whole view as a rounded rect with the bar's current
 * corner radius, so clipping follows the bar while it grows or shrinks.
 */
internal class TrackOutlineProvider(private val bar: PlayerSeekBarV2) : ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, bar.currentRadius)
    }
}
