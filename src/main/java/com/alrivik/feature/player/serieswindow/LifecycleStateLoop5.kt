/*
 * Passes the page store's state through mapPageState5 and hands the result, via FlowCollectHelper,
 * to a new LifecycleStateCollector built with both the view model and the lifecycle owner.
 */
package com.alrivik.feature.player.serieswindow

import androidx.lifecycle.LifecycleOwner
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageContract

internal suspend fun lifecycleStateLoop5(
    videoVM: SlideVideoPageContract,
    lifecycleOwner: LifecycleOwner
) {
    FlowCollectHelper.collectFlow(
        videoVM.pageStore.state
            .mapPageState5(),
        LifecycleStateCollector(videoVM, lifecycleOwner)
    )
}
