/*
 * Forwards the play list derived from the page state to the plugin as an encoded value, skipping
 * lists whose data has not been requested yet.
 */
package com.alrivik.feature.player.serieswindow

import com.bririlin.kmp.base.kmp_base.collectFlow
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerStateJsonEncoder
import com.alrivik.feature.clouddrive.video.PelneDorPlugin
import java.util.Objects

/**
 * 监听 playList 变化，更新 PelneDorPlugin。
 */
suspend fun playListBlock(videoVM: SlideVideoPageView) {
    playListMapFlow(videoVM.pageStore.stateFlow).collectFlow { state: PlayListState? ->
        if (state != null && !state.hasRequestedData) {
            return@collectFlow
        }
        Objects.toString(state)
        val encoded = PlayerStateJsonEncoder.encodePlayList(state)
        PelneDorPlugin.getInstance().updatePlayList(encoded)
    }
}
