/*
 * Pushes the tab list info derived from the page state to the plugin after encoding it; null info
 * is not filtered out and goes to the encoder as is.
 */
package com.alrivik.feature.player.serieswindow

import com.bririlin.kmp.base.kmp_base.collectFlow
import com.bririlin.kmp.kmp_clouddrive.video.model.response.TabListInfo
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerStateJsonEncoder
import com.alrivik.feature.clouddrive.video.PelneDorPlugin
import java.util.Objects

/**
 * 监听 tabListInfo 变化，更新 PelneDorPlugin。
 */
suspend fun tabListBlock(videoVM: SlideVideoPageView) {
    tabListMapFlow(videoVM.pageStore.stateFlow).collectFlow { info: TabListInfo? ->
        Objects.toString(info)
        // Uses encodeTabListInfo, which is a different encoder from the encodeTabList used for the
        // anthology panel.
        val encoded = PlayerStateJsonEncoder.encodeTabListInfo(info)
        PelneDorPlugin.getInstance().updateTabList(encoded)
    }
}
