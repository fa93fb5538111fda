/*
 * Sizes a second-level subtitle panel by the side it slides in from: from the bottom it spans the
 * full width and is 400dp tall, otherwise it spans the full height and is 422dp wide.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer

import android.content.Context
import com.alrivik.feature.video.player.ViewId
import util.DimenUtil

class VideoSubtitleLevel2Panel(context: Context) : AbstractVideoPanel(context) {
    init {
        id = ViewId.FULL_VIDEO_SUBTITLE_PANEL.id
    }

    override fun onPanelDismissed() = Unit

    override val panelHeight: Int
        get() = if (showFrom == AbstractVideoPanel.ShowFrom.Bottom) DimenUtil.dp2px(400f) else LayoutParams.MATCH_PARENT

    override val panelWidth: Int
        get() = if (showFrom == AbstractVideoPanel.ShowFrom.Bottom) LayoutParams.MATCH_PARENT else DimenUtil.dp2px(422f)
}
