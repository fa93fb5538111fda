/*
 * Passes the page store's state through mapPageState7 and hands the result to
 * DisplayStatusCollector, so a floating or cast status closes the series window.
 */
package com.alrivik.feature.player.serieswindow

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageContract

internal suspend fun displayStatusLoop7(videoVM: SlideVideoPageContract) {
    FlowCollectHelper.collectFlow(
        videoVM.pageStore.state
            .mapPageState7(),
        DisplayStatusCollector
    )
}
