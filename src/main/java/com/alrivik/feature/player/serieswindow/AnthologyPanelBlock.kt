/*
 * Takes each anthology panel state derived from the page state, encodes it with
 * PlayerStateJsonEncoder.encodeTabList and pushes the result to the PelneDorPlugin singleton.
 */
package com.alrivik.feature.player.serieswindow

import com.bririlin.kmp.base.kmp_base.collectFlow
import com.bririlin.kmp.kmp_clouddrive.video.AnthologyPanelState
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerStateJsonEncoder
import com.alrivik.feature.clouddrive.video.PelneDorPlugin
import java.util.Objects

/**
 * 监听 anthologyPanelState 变化，更新 PelneDorPlugin。
 */
suspend fun anthologyPanelBlock(videoVM: SlideVideoPageView) {
    anthologyMapFlow(videoVM.pageStore.stateFlow).collectFlow { state: AnthologyPanelState? ->
        Objects.toString(state)
        // A null state is not skipped here; it goes to the encoder, and whatever comes back,
        // possibly null, is forwarded unchanged.
        val encoded: String? = PlayerStateJsonEncoder.encodeTabList(state)
        PelneDorPlugin.getInstance().updateAnthologyPanel(encoded)
    }
}
