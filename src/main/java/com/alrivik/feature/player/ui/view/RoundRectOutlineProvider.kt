/*
 * Outline provider that produces a rounded rectangle sized from the SeekPreviewHintView's
 * previewContainer, not from the view passed in. previewContainer must be non-null whenever the
 * outline is requested.
 */
package com.alrivik.feature.player.ui.view

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

internal class RoundRectOutlineProvider(
    private val view: SeekPreviewHintView,
    private val cornerRadius: Int,
) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(
            0, 0,
            this.view.previewContainer!!.width,
            this.view.previewContainer!!.height,
            cornerRadius.toFloat()
        )
    }
}
