/*
 * Connects the page store to the page view: page states pass through DisplayStatusFlow and
 * DisplayStatusMapCollector, and the statuses they yield reach DisplayStatusCollector, which logs
 * them and calls the view.
 */
package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller

import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import kotlinx.coroutines.CoroutineScope

/**
 * 启动收集 [SlideVideoPageController.pageStore] 的 [CloudPlayerPageState.displayStatus] 并回调播放视图的内部逻辑封装。
 */
internal class DisplayStatusLaunch(
    private val controller: SlideVideoPageController,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // A new flow and collector are built on each invoke, so each call runs its own upstream
        // collection.
        FlowCollectHelper.collectWithCollector(
            flowToCollect = DisplayStatusFlow(controller.pageStore.pageState),
            collector = DisplayStatusCollector<DisplayStatus>(controller),
        )
    }
}
