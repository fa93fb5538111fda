/*
 * Logs each display status it receives under the controller's TAG, then passes it to the
 * controller's page view; it is the last stage of the chain that DisplayStatusLaunch builds.
 */
package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller

import app.clouddrive.player.PlayerViewCallback
import log.DefaultDelegatingLogger
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import kotlinx.coroutines.flow.FlowCollector

/**
 * 收集到 [DisplayStatus] 时记录日志并同步到 [PlayerViewCallback.onDisplayStatusChanged] 的 [kotlinx.coroutines.flow.FlowCollector] 实现。
 */
internal class DisplayStatusCollector<T>(
    private val controller: SlideVideoPageController,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // The cast needs a non-null DisplayStatus, and any other value throws here before anything
        // is logged.
        val displayStatus = value as DisplayStatus
        DefaultDelegatingLogger.instance.log(
            controller.TAG,
            "displayStatusChange: $displayStatus",
        )
        // The status is logged even when pageView is null; in that case only the view callback is
        // skipped.
        controller.pageView?.onDisplayStatusChanged(displayStatus)
    }
}
