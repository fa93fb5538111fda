/*
 * Shows the current subtitle text in the bottom bar, falling back to a resource title when no text
 * is set.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.flow.FlowCollector

internal class BottomSubtitleCollector(private val bottomBarView: FullBottomControls) :
    FlowCollector<String?> {

    override suspend fun emit(value: String?) {
        if (!value.isNullOrEmpty()) {
            bottomBarView.getSubtitleText()?.text = value
        } else {
            bottomBarView.getSubtitleText()?.text = ResourceUtil.getString(R.string.video_subtitle_title)
        }
    }
}
