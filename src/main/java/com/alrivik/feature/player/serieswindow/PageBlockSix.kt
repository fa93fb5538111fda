package com.alrivik.feature.player.serieswindow

import com.bririlin.kmp.base.kmp_base.collectFlow
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView

/**
 * 监听 [videoVM] 的 page state 映射结果，交给 [PageCollectorSix] 处理。
 */
suspend fun pageBlockSix(videoVM: SlideVideoPageView) {
    // Every call shares the single PageCollectorSix.instance instead of creating its own
    // collector.
    pageMapSix(videoVM.pageStore.stateFlow).collectFlow(PageCollectorSix.instance)
}
