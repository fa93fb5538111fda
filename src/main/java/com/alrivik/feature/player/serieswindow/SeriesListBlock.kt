/*
 * Sends the recommend list and its layout mode, emitted together as a pair from the page state, to
 * the plugin as one encoded value.
 */
package com.alrivik.feature.player.serieswindow

import com.bririlin.kmp.base.kmp_base.collectFlow
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerStateJsonEncoder
import com.alrivik.feature.clouddrive.video.PelneDorPlugin
import java.util.Objects

/**
 * 监听选集列表与布局模式变化，更新 PelneDorPlugin。
 */
suspend fun seriesListBlock(videoVM: SlideVideoPageView) {
    seriesMapFlow(videoVM.pageStore.stateFlow).collectFlow { pair ->
        val (list, mode) = pair
        list.size
        Objects.toString(mode)
        // Both halves go into one encodeRecommendList call, so each update carries the full list
        // together with its mode.
        PelneDorPlugin.getInstance().updateSeriesList(
            PlayerStateJsonEncoder.encodeRecommendList(list, mode)
        )
    }
}
