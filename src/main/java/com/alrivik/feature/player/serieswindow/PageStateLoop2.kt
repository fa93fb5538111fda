package com.alrivik.feature.player.serieswindow

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageContract

/**
 * Passes the page store's state through mapPageState2 and hands the result, via FlowCollectHelper,
 * to PageStateCollector2, which every call shares.
 */
internal suspend fun pageStateLoop2(videoVM: SlideVideoPageContract) {
    FlowCollectHelper.collectFlow(
        videoVM.pageStore.state
            .mapPageState2(),
        PageStateCollector2
    )
}
